/*
 * Serializable article record with an id, a title and a summary as plain strings, each null until
 * set and never validated.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 公告文章
 */
public class Article implements Serializable {
	private String id;
	private String title;
	private String summary;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
