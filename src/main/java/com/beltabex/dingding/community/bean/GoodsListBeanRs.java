/*
 * Inherits every member of GoodsDetailBean and declares nothing more.
 */
package com.beltabex.dingding.community.bean;

public class GoodsListBeanRs extends GoodsDetailBean {
}
