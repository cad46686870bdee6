/*
 * Inherits everything from EshopCategory and adds no members.
 */
package com.beltabex.dingding.community.bean;

import com.beltabex.dingding.community.eshop.bean.EshopCategory;

public class GoodProductBuyBeanRs extends EshopCategory {
}
