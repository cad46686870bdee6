/*
 * Serializable holder for a single owner name in the registration data.
 */
package com.beltabex.dingding.community.adapter;

import java.io.Serializable;

/**
 * 注册时小区的业主信息
 */
public class OwnerListBean implements Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
