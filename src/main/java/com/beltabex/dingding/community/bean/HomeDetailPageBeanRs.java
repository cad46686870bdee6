/*
 * Serializable notice detail with the author's name and avatar, a creation time, an HTML path, a
 * list of image strings and a posts flag.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 公告详情
 */
public class HomeDetailPageBeanRs implements Serializable {
	private String author;
	private String authorImg;
	private Date createDate;
	private String htmlPath;
	/**
	 * The list is stored and returned by reference, so edits made through getImgList change this
	 * object. It is null until set.
	 */
	private List<String> imgList;
	private boolean isPosts;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorImg() {
		return authorImg;
	}

	public void setAuthorImg(String authorImg) {
		this.authorImg = authorImg;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getHtmlPath() {
		return htmlPath;
	}

	public void setHtmlPath(String htmlPath) {
		this.htmlPath = htmlPath;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	/**
	 * The getIsPosts/setIsPosts pair gives the JavaBeans property the name isPosts, not posts.
	 */
	public boolean getIsPosts() {
		return isPosts;
	}

	public void setIsPosts(boolean isPosts) {
		this.isPosts = isPosts;
	}
}
