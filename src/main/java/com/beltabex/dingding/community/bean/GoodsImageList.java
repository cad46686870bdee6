/*
 * Serializable type with no fields or methods of its own.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

public class GoodsImageList implements Serializable {
}
