/*
 * Serializable repair or praise detail with a creation time, an image path string, a score, a
 * process flag, the progress steps, a description and a single string of steward names.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 表扬报修详情
 */
public class RepairBeanRs implements Serializable {
	private Date createDate;
	private String imagePath;
	/**
	 * point and processFlag are boxed Float and Integer, so unset values are null, and unboxing
	 * them without a check throws NullPointerException.
	 */
	private Float point;
	private Integer processFlag;
	/**
	 * Holds ProgressListRs steps in the order they were set; the list is returned by reference,
	 * not copied.
	 */
	private List<ProgressListRs> progressList;
	private String repairDescribe;
	/**
	 * All steward names come in one string, and the reader has to split it if needed.
	 */
	private String stewardNiceNamesStore;

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Float getPoint() {
		return point;
	}

	public void setPoint(Float point) {
		this.point = point;
	}

	public Integer getProcessFlag() {
		return processFlag;
	}

	public void setProcessFlag(Integer processFlag) {
		this.processFlag = processFlag;
	}

	public List<ProgressListRs> getProgressList() {
		return progressList;
	}

	public void setProgressList(List<ProgressListRs> progressList) {
		this.progressList = progressList;
	}

	public String getRepairDescribe() {
		return repairDescribe;
	}

	public void setRepairDescribe(String repairDescribe) {
		this.repairDescribe = repairDescribe;
	}

	public String getStewardNiceNamesStore() {
		return stewardNiceNamesStore;
	}

	public void setStewardNiceNamesStore(String stewardNiceNamesStore) {
		this.stewardNiceNamesStore = stewardNiceNamesStore;
	}
}
