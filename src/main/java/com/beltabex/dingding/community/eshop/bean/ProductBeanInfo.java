/*
 * Extends ProductSetBean with one boolean flag, read by isIntegralArrived(), which stays false
 * until set.
 */
package com.beltabex.dingding.community.eshop.bean;

import com.beltabex.dingding.community.bean.ProductSetBean;

public class ProductBeanInfo extends ProductSetBean {
	private boolean isIntegralArrived;//是否可用积分抵扣

	public boolean isIntegralArrived() {
		return isIntegralArrived;
	}

	public void setIntegralArrived(boolean isIntegralArrived) {
		this.isIntegralArrived = isIntegralArrived;
	}
}
