/*
 * Serializable pair of a count, stored as a String, and one RepairOrderBeanRs. The count has to be
 * parsed before it can be used as a number.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

public class RepairRecordQueryRepairOrderBeanRs implements Serializable {
	private String count;
	private RepairOrderBeanRs bean;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public RepairOrderBeanRs getBean() {
		return bean;
	}

	public void setBean(RepairOrderBeanRs bean) {
		this.bean = bean;
	}
}
