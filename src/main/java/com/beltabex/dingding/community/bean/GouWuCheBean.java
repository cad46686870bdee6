/*
 * Serializable shopping-cart line that links a product id and a quantity to its specification and
 * goods details.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 购物车
 */
public class GouWuCheBean implements Serializable, Cloneable {
	private String productId;
	private int num;
	private ProductSetBean product;
	private GoodsDetailBean goods;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public ProductSetBean getProduct() {
		return product;
	}

	public void setProduct(ProductSetBean product) {
		this.product = product;
	}

	public GoodsDetailBean getGoods() {
		return goods;
	}

	public void setGoods(GoodsDetailBean goods) {
		this.goods = goods;
	}

	/**
	 * Object.clone makes a shallow copy: num and productId are copied, but product and goods still
	 * point to the original's objects. The class implements Cloneable, so super.clone succeeds.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
