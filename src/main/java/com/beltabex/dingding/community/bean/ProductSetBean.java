/*
 * Serializable product specification with an id, a name, a price and a stock count.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 商品规格
 */
public class ProductSetBean implements Serializable {
	private String id;
	private String name;
	/**
	 * price and store are boxed, so a missing price or stock reads as null rather than 0.
	 */
	private Double price;
	private Integer store;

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

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Integer getStore() {
		return store;
	}

	public void setStore(Integer store) {
		this.store = store;
	}
}
