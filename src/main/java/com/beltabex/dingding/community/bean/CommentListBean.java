/*
 * Serializable evaluation pairing text with a float score. The score defaults to 0.0, so an unset
 * score looks the same as a zero score.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 管家评价
 */
public class CommentListBean implements Serializable {
	private String content;
	private float score;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}
}
