/*
 * Serializable holder for a single content string with a getter and setter.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 物流进度
 */
public class WuLiuJinDu implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
