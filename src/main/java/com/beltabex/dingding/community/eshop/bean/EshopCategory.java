/*
 * Serializable category node with id, name and image. children holds nested nodes of the same
 * type, so a whole category tree travels as one object. A node counts as a leaf when children is
 * null or empty, depending on what was set.
 */
package com.beltabex.dingding.community.eshop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类
 */
public class EshopCategory implements Serializable {
	private String id;
	private String name;
	private String image;
	private List<EshopCategory> children;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<EshopCategory> getChildren() {
		return children;
	}

	public void setChildren(List<EshopCategory> children) {
		this.children = children;
	}
}
