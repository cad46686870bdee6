/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

public class SpecificationSetBean implements Serializable {
}
