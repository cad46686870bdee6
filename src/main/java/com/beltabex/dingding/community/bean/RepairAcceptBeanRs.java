/*
 * A serializable record of one repair request as returned by the server: its id, description,
 * image path, several dates, comment and reminder flags, status integers, the steward and owner,
 * the current and next workflow steps, and two progress lists. It only stores and returns values
 * through its accessors. Java serialization of an instance succeeds only if the steward, owner,
 * workflow and progress objects it references are themselves serializable.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 服务器返回的报修明细
 */
public class RepairAcceptBeanRs implements Serializable {

	private Date materielDate;
	private String imagePath;//图像地址
	private Date overdueDate;
	private String id;
	private String repairDescribe;
	private Date repairDate;
	private String createDate;
	/**
	 * The primitive flags read false until set; their accessors drop the "is" prefix (isComment()
	 * and setComment()).
	 */
	private boolean isComment;//是否评价
	private boolean isTip;//是否催单
	private int type;
	/**
	 * Both flags are boxed Integers and read null until set; nothing here limits which values they
	 * may hold.
	 */
	private Integer processFlag;//工作流标记
	private Integer useFlag;//维修状态的判断
	private StewardBeanRs steward; //管家信息


	private OwnerBeanRs owner;

	/**
	 * workflow and nextWorkflow are separate references of the same type; nothing links or orders
	 * them.
	 */
	private PersonalRepairWorkflow workflow;

	private PersonalRepairWorkflow nextWorkflow;

	/**
	 * process and progressList hold the same element type but are separate fields, each with its
	 * own getter and setter; setting one leaves the other untouched.
	 */
	private List<ProgressListRs> process;

	private List<ProgressListRs> progressList;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public OwnerBeanRs getOwner() {
		return owner;
	}

	public void setOwner(OwnerBeanRs owner) {
		this.owner = owner;
	}

	public Date getOverdueDate() {
		return overdueDate;
	}

	public void setOverdueDate(Date overdueDate) {
		this.overdueDate = overdueDate;
	}

	public Date getMaterielDate() {
		return materielDate;
	}

	public void setMaterielDate(Date materielDate) {
		this.materielDate = materielDate;
	}

	public PersonalRepairWorkflow getNextWorkflow() {
		return nextWorkflow;
	}

	public void setNextWorkflow(PersonalRepairWorkflow nextWorkflow) {
		this.nextWorkflow = nextWorkflow;
	}

	public PersonalRepairWorkflow getWorkflow() {
		return workflow;
	}

	public void setWorkflow(PersonalRepairWorkflow workflow) {
		this.workflow = workflow;
	}

	public StewardBeanRs getSteward() {
		return steward;
	}

	public void setSteward(StewardBeanRs steward) {
		this.steward = steward;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Date getRepairDate() {
		return repairDate;
	}

	public void setRepairDate(Date repairDate) {
		this.repairDate = repairDate;
	}

	public Integer getProcessFlag() {
		return processFlag;
	}

	public void setProcessFlag(Integer processFlag) {
		this.processFlag = processFlag;
	}

	public List<ProgressListRs> getProcess() {
		return process;
	}

	public void setProcess(List<ProgressListRs> process) {
		this.process = process;
	}

	public Integer getUseFlag() {
		return useFlag;
	}

	public void setUseFlag(Integer useFlag) {
		this.useFlag = useFlag;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRepairDescribe() {
		return repairDescribe;
	}

	public void setRepairDescribe(String repairDescribe) {
		this.repairDescribe = repairDescribe;
	}

	public boolean isComment() {
		return isComment;
	}

	public void setComment(boolean comment) {
		isComment = comment;
	}

	public boolean isTip() {
		return isTip;
	}

	public void setTip(boolean tip) {
		isTip = tip;
	}

	public List<ProgressListRs> getProgressList() {
		return progressList;
	}

	public void setProgressList(List<ProgressListRs> progressList) {
		this.progressList = progressList;
	}
}
