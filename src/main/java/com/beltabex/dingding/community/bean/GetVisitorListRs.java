/*
 * Serializable visitor entry with an id, the visitor's name and a time window.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 访客记录
 */
public class GetVisitorListRs implements Serializable {
	private String id;
	private String visitorName;
	/**
	 * Begin and end are kept as raw strings, so the code that reads them has to do any parsing or
	 * comparison of the window.
	 */
	private String beginDate;
	private String endDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVisitorName() {
		return visitorName;
	}

	public void setVisitorName(String visitorName) {
		this.visitorName = visitorName;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
