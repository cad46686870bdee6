/*
 * Serializable reply holding status and message strings; several member-less subclasses reuse it
 * as it is.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 通用返回结果 status/message
 */
public class DefaultResultBean implements Serializable {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
