/*
 * Serializable record with id, code, an int type and a used flag, plus a nested
 * DeductibleVoucherCategory. The outer type and the nested type are separate fields, and nothing
 * here links them or checks them against each other.
 */
package com.beltabex.dingding.community.eshop.bean;

import java.io.Serializable;

/**
 * 优惠券
 */
public class YhjBean implements Serializable {
	private String id;
	private String code;
	/**
	 * Two int types exist: this one on the outer record and the scope type inside
	 * DeductibleVoucherCategory.
	 */
	private int type;
	private boolean isUsed;
	private DeductibleVoucherCategory deductibleVoucherCategory;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isUsed() {
		return isUsed;
	}

	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	public DeductibleVoucherCategory getDeductibleVoucherCategory() {
		return deductibleVoucherCategory;
	}

	public void setDeductibleVoucherCategory(DeductibleVoucherCategory deductibleVoucherCategory) {
		this.deductibleVoucherCategory = deductibleVoucherCategory;
	}

	/**
	 * 优惠券类别
	 */
	public static class DeductibleVoucherCategory implements Serializable {
		/**
		 * Boxed Double, so a missing amount stays null; arithmetic on it unboxes and throws on
		 * null.
		 */
		private Double least;//满多少可用
		private Double money;//抵扣金额
		private int type;//1 全场通用 2 指定商家 3 指定商品
		/**
		 * beginTime and endTime are stored as given and never parsed here, so their format is
		 * whatever the source sent.
		 */
		private String beginTime;
		private String endTime;

		public Double getLeast() {
			return least;
		}

		public void setLeast(Double least) {
			this.least = least;
		}

		public Double getMoney() {
			return money;
		}

		public void setMoney(Double money) {
			this.money = money;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getBeginTime() {
			return beginTime;
		}

		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
	}
}
