/*
 * Serializable repair category with id, name, description, image and sign strings.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 报修类别
 */
public class RepairCategory implements Serializable {
	private String id;
	private String name;
	private String description;
	private String image;
	/**
	 * Nothing in this class reads or checks sign, and every field stays null until set.
	 */
	private String sign;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
