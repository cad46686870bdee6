/*
 * Serializable holder for a single carousel image URL string.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class AdBgRs implements Serializable {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
