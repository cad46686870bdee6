/*
 * Serializable payment record with an id, an amount, three timestamps, a numeric pay-client code
 * and a payment serial string.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 物业费缴费记录
 */
public class FeeBeanRs implements Serializable {
	private String id;
	/**
	 * Primitive double, so a missing amount reads as 0.0 rather than null.
	 */
	private double amount;
	private Date createDate;
	/**
	 * The getters return the stored mutable Date objects themselves, so changing a returned Date
	 * changes this record.
	 */
	private Date beginDate;
	private Date expireDate;
	/**
	 * Plain int that defaults to 0 when unset; this class does not define what the codes mean.
	 */
	private int payClient;
	private String paymentSn;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public int getPayClient() {
		return payClient;
	}

	public void setPayClient(int payClient) {
		this.payClient = payClient;
	}

	public String getPaymentSn() {
		return paymentSn;
	}

	public void setPaymentSn(String paymentSn) {
		this.paymentSn = paymentSn;
	}
}
