package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 维修评论信息
 * 
 */
public class WeiXiuPingLun implements Serializable{

	private String content;// 评论
	/**
	 * Reads 0 when unset; the setter stores any float, including negative or NaN, without range
	 * checks.
	 */
	private float pingfen;// 评分

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the pingfen
	 */
	public float getPingfen() {
		return pingfen;
	}

	/**
	 * @param pingfen
	 *            the pingfen to set
	 */
	public void setPingfen(float pingfen) {
		this.pingfen = pingfen;
	}

}
