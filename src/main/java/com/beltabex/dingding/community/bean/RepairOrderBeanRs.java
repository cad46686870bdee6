/*
 * Serializable order for a personal repair. It holds identifiers, content, a creation time, the
 * linked repair record, status codes, a total and a comment flag.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 个人报修订单
 */
public class RepairOrderBeanRs implements Serializable {
	private String id;
	private String content;
	private String createDate;
	/**
	 * Nested RepairAcceptBeanRs, null until set; serializing the order serializes it as well.
	 */
	private RepairAcceptBeanRs individualRepair;
	private String orderSn;
	/**
	 * orderStatus and paymentStatus are primitive ints that default to 0, so an unset status looks
	 * the same as code 0.
	 */
	private int orderStatus;
	private String paymentSn;
	private int paymentStatus;
	/**
	 * Boxed Double that may be null; unboxing it without a check throws NullPointerException.
	 */
	private Double totalAmount;
	private boolean isComment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public RepairAcceptBeanRs getIndividualRepair() {
		return individualRepair;
	}

	public void setIndividualRepair(RepairAcceptBeanRs individualRepair) {
		this.individualRepair = individualRepair;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPaymentSn() {
		return paymentSn;
	}

	public void setPaymentSn(String paymentSn) {
		this.paymentSn = paymentSn;
	}

	public int getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * isComment()/setComment give the JavaBeans property the name comment even though the field is
	 * called isComment.
	 */
	public boolean isComment() {
		return isComment;
	}

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}
}
