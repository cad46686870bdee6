/*
 * Serializable owner record with id, name, phone and address strings. LoginBeanRs extends it, so
 * any field added here also appears in every login result.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 业主信息
 */
public class OwnerBeanRs implements Serializable {
	private String id;
	private String ownerName;
	private String ownerPhone;
	private String ownerAddr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerPhone() {
		return ownerPhone;
	}

	public void setOwnerPhone(String ownerPhone) {
		this.ownerPhone = ownerPhone;
	}

	public String getOwnerAddr() {
		return ownerAddr;
	}

	public void setOwnerAddr(String ownerAddr) {
		this.ownerAddr = ownerAddr;
	}
}
