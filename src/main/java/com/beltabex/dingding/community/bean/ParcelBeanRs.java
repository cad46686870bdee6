package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 邮包(报修记录 useFlag 6)
 */
public class ParcelBeanRs implements Serializable {
	private String id;
	private String repairDescribe;
	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
