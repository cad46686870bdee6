/*
 * Serializable invitation with a user name, an owner phone and a creation time. Here createDate is
 * a java.util.Date, whereas InviteRecord keeps its dates as strings.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;
import java.util.Date;

public class InvitationBeanRs implements Serializable {
	private String userName;
	private String ownerPhone;
	private Date createDate;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOwnerPhone() {
		return ownerPhone;
	}

	public void setOwnerPhone(String ownerPhone) {
		this.ownerPhone = ownerPhone;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
