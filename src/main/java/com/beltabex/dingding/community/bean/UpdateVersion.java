/*
 * Serializable holder for a url string and an int useFlag, set and read through plain getters and
 * setters.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 版本信息
 */
public class UpdateVersion implements Serializable {
	private String url;
	private int useFlag;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getUseFlag() {
		return useFlag;
	}

	public void setUseFlag(int useFlag) {
		this.useFlag = useFlag;
	}
}
