/*
 * Serializable record with string id, name, photo, mobile, description and sign, a Float avgPoint
 * and two int fields, orderNum and roleType; StewardBeanRs extends it unchanged.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 物业人员(管家/维修师傅)
 */
public class WuYeJueSe implements Serializable {
	private String id;
	private String name;
	private String photo;
	private String mobile;
	private String description;
	private String sign;
	/**
	 * Boxed Float, so an absent value stays null; unboxing getAvgPoint() into a primitive float
	 * throws on null.
	 */
	private Float avgPoint;
	/**
	 * Primitive ints default to 0 when never set, so a 0 here cannot be told apart from a missing
	 * value.
	 */
	private int orderNum;
	private int roleType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public Float getAvgPoint() {
		return avgPoint;
	}

	public void setAvgPoint(Float avgPoint) {
		this.avgPoint = avgPoint;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getRoleType() {
		return roleType;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}
}
