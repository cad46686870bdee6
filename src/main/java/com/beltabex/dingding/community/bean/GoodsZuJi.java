/*
 * Browsing-history entry pairing a goods id with a time. Unlike the beans around it, it does not
 * implement Serializable.
 */
package com.beltabex.dingding.community.bean;

/**
 * 商品足迹
 */
public class GoodsZuJi {
	private String id;
	private long time;//秒

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
