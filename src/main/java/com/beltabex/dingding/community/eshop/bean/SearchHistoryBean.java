/*
 * Plain holder for one search history name; unlike its neighbours it is not Serializable.
 */
package com.beltabex.dingding.community.eshop.bean;

public class SearchHistoryBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
