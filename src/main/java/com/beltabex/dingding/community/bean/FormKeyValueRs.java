/*
 * Serializable key/value entry with an extra type string. All three are null until set, and
 * nothing here ties the value's format to its type.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

public class FormKeyValueRs implements Serializable {
	private String key;
	private String value;
	private String type;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
