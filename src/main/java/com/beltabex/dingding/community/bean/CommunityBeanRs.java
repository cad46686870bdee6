/*
 * Serializable welcome-page data holding the community name and a welcome image string, both null
 * until set.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 欢迎页小区信息
 */
public class CommunityBeanRs implements Serializable {
	private String communityName;
	private String welImg;

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getWelImg() {
		return welImg;
	}

	public void setWelImg(String welImg) {
		this.welImg = welImg;
	}
}
