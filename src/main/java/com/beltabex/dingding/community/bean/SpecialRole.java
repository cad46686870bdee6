/*
 * Serializable rule giving a special fee over a date range. The begin and end dates are unparsed
 * strings, and specialFee is a primitive double that defaults to 0.0.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 特殊物业费规则
 */
public class SpecialRole implements Serializable {
	private String beginDate;
	private String endDate;
	private double specialFee;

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

	public double getSpecialFee() {
		return specialFee;
	}

	public void setSpecialFee(double specialFee) {
		this.specialFee = specialFee;
	}
}
