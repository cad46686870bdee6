/*
 * Serializable workflow node holding only a name; ProgressListRs refers to one for each progress
 * step.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

/**
 * 个人报修工作流节点
 */
public class PersonalRepairWorkflow implements Serializable {

	private String name;// 节点名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
