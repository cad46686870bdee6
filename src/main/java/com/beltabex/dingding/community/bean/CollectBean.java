/*
 * Wraps one GoodsDetailBean, so serializing a favourite also serializes that goods object.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 收藏
 */
public class CollectBean implements Serializable {
	private GoodsDetailBean goods;

	public GoodsDetailBean getGoods() {
		return goods;
	}

	public void setGoods(GoodsDetailBean goods) {
		this.goods = goods;
	}
}
