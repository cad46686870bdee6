/*
 * Serializable shop order with identifiers, a creation time, a payment serial, amounts, status
 * codes, flags, a goods id string, an attached voucher, a delivery progress list and shipping
 * contact details. Every accessor only stores or returns its field, so callers have to interpret
 * the status codes and the goods id string.
 */
package com.beltabex.dingding.community.bean;

import com.beltabex.dingding.community.eshop.bean.YhjBean;
import java.io.Serializable;
import java.util.List;

/**
 * 商城订单
 */
public class MyOrderBeanRs implements Serializable {
	private String id;
	private String orderSn;
	private String createDate;
	private String paymentSn;
	/**
	 * actualAmount is a nullable Double, while integralAmount is a primitive int that defaults to
	 * 0.
	 */
	private Double actualAmount;
	private int integralAmount;
	/**
	 * orderStatus and paymentStatus are separate int codes, both 0 if never set; nothing here
	 * keeps them consistent with each other.
	 */
	private int orderStatus;
	private int paymentStatus;
	/**
	 * The isComment()/setComment accessors give the JavaBeans property the name comment even
	 * though the field is called isComment; isPickup works the same way, giving pickup.
	 */
	private boolean isComment;
	private boolean isPickup;
	/**
	 * Held as a single String, so the reader must split out any list inside it.
	 */
	private String goodsIdListStore;
	private YhjBean deductibleVoucher;
	/**
	 * Nullable list of WuLiuJinDu steps, returned by reference.
	 */
	private List<WuLiuJinDu> progressList;
	private String shipAddress;
	private String shipMobile;
	private String shipName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getPaymentSn() {
		return paymentSn;
	}

	public void setPaymentSn(String paymentSn) {
		this.paymentSn = paymentSn;
	}

	public Double getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(Double actualAmount) {
		this.actualAmount = actualAmount;
	}

	public int getIntegralAmount() {
		return integralAmount;
	}

	public void setIntegralAmount(int integralAmount) {
		this.integralAmount = integralAmount;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public boolean isComment() {
		return isComment;
	}

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	public boolean isPickup() {
		return isPickup;
	}

	public void setPickup(boolean isPickup) {
		this.isPickup = isPickup;
	}

	public String getGoodsIdListStore() {
		return goodsIdListStore;
	}

	public void setGoodsIdListStore(String goodsIdListStore) {
		this.goodsIdListStore = goodsIdListStore;
	}

	public YhjBean getDeductibleVoucher() {
		return deductibleVoucher;
	}

	public void setDeductibleVoucher(YhjBean deductibleVoucher) {
		this.deductibleVoucher = deductibleVoucher;
	}

	public List<WuLiuJinDu> getProgressList() {
		return progressList;
	}

	public void setProgressList(List<WuLiuJinDu> progressList) {
		this.progressList = progressList;
	}

	public String getShipAddress() {
		return shipAddress;
	}

	public void setShipAddress(String shipAddress) {
		this.shipAddress = shipAddress;
	}

	public String getShipMobile() {
		return shipMobile;
	}

	public void setShipMobile(String shipMobile) {
		this.shipMobile = shipMobile;
	}

	public String getShipName() {
		return shipName;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}
}
