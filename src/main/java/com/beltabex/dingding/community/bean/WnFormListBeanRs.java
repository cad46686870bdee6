/*
 * Serializable record of one form entry: an id, a title and a creation date kept as strings, plus
 * a list of FormKeyValueRs items and a list of ProgressListRs items. The list getters hand back
 * the stored references, so changes made through them change this object.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的生活表单
 */
public class WnFormListBeanRs implements Serializable {
	private String id;
	private String articleTitle;
	/**
	 * Kept as the raw string; nothing here parses or checks its format.
	 */
	private String createDate;
	private List<FormKeyValueRs> formKeyValue;
	private List<ProgressListRs> progressList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public List<FormKeyValueRs> getFormKeyValue() {
		return formKeyValue;
	}

	public void setFormKeyValue(List<FormKeyValueRs> formKeyValue) {
		this.formKeyValue = formKeyValue;
	}

	public List<ProgressListRs> getProgressList() {
		return progressList;
	}

	public void setProgressList(List<ProgressListRs> progressList) {
		this.progressList = progressList;
	}
}
