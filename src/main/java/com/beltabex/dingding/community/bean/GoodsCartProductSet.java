/*
 * Serializable order line item with a product's id, name, quantity, unit price and image string.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 订单中的商品(id#name#num#price#img)
 */
public class GoodsCartProductSet implements Serializable {
	private String id;
	private String name;
	/**
	 * num and price are boxed and may be null; multiplying them without a check throws
	 * NullPointerException on unboxing.
	 */
	private Integer num;
	private Double price;
	private String img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
