/*
 * Serializable progress step for a repair. It links the text content, creation and operation times
 * and an operator name to a steward record and a workflow node.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 进度
 */
public class ProgressListRs implements Serializable {
	private String content;
	/**
	 * The two timestamps are separate java.util.Date fields; the class never fills one from the
	 * other.
	 */
	private Date createDate;
	private Date operateDate;
	private String operateName;
	/**
	 * steward and workflow are nested references, each null when not supplied; serializing a step
	 * serializes them too.
	 */
	private StewardBeanRs steward;
	private PersonalRepairWorkflow workflow;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(Date operateDate) {
		this.operateDate = operateDate;
	}

	public String getOperateName() {
		return operateName;
	}

	public void setOperateName(String operateName) {
		this.operateName = operateName;
	}

	public StewardBeanRs getSteward() {
		return steward;
	}

	public void setSteward(StewardBeanRs steward) {
		this.steward = steward;
	}

	public PersonalRepairWorkflow getWorkflow() {
		return workflow;
	}

	public void setWorkflow(PersonalRepairWorkflow workflow) {
		this.workflow = workflow;
	}
}
