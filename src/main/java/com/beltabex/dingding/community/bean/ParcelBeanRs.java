/*
 * Serializable parcel entry. It reuses the repairDescribe field name for its text and stores its
 * creation date as an unparsed string.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 邮包(报修记录 useFlag 6)
 */
public class ParcelBeanRs implements Serializable {
	private String repairDescribe;
	private String createDate;

	public String getRepairDescribe() {
		return repairDescribe;
	}

	public void setRepairDescribe(String repairDescribe) {
		this.repairDescribe = repairDescribe;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
