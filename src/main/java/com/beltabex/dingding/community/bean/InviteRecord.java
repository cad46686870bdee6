/*
 * Serializable invite entry with an owner phone and two dates, all stored as unparsed strings, so
 * the caller must parse the dates before sorting by them.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

public class InviteRecord implements Serializable {
	private String ownerPhone;
	private String inviteDate;
	private String createDate;

	public String getOwnerPhone() {
		return ownerPhone;
	}

	public void setOwnerPhone(String ownerPhone) {
		this.ownerPhone = ownerPhone;
	}

	public String getInviteDate() {
		return inviteDate;
	}

	public void setInviteDate(String inviteDate) {
		this.inviteDate = inviteDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
