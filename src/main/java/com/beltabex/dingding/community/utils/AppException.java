/*
 * Checked exception carrying a message and an optional underlying cause.
 */
package com.beltabex.dingding.community.utils;

public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	public AppException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
