/*
 * Login result for an owner. It extends OwnerBeanRs, so it also carries the id, name, phone and
 * address fields. It adds account data, points, house details, fee figures, the current and root
 * communities, and a list of special fee rules. Every accessor only reads or writes a field and
 * nothing is derived or checked here, so keeping communityData and rootCommunityData consistent is
 * up to whatever fills the object.
 */
package com.beltabex.dingding.community.bean;

import java.util.List;

/**
 * 登录返回的业主信息
 */
public class LoginBeanRs extends OwnerBeanRs {
	/**
	 * authFlag and houseRole are plain ints that default to 0; this class does not define their
	 * codes.
	 */
	private int authFlag;
	private String userName;
	private String pwd;
	private String img;
	private String nickName;
	private String invitationCode;
	private int ownerIntegral;
	private int houseRole;
	private String roomId;
	private String doorNum;
	/**
	 * The fees are floats and area is a double, so mixing them in arithmetic widens the float to
	 * double.
	 */
	private float parkingFee;
	private float propertyFee;
	private double area;
	private String ownerGrade;
	/**
	 * createDate is a String here, not a Date, so it cannot be used in place of the Date fields in
	 * other beans.
	 */
	private String createDate;
	/**
	 * These are two separate CommunityData references. Either may be null, and each may chain
	 * further through delegatedCommunity.
	 */
	private CommunityData communityData;
	private CommunityData rootCommunityData;
	/**
	 * Nullable list of SpecialRole entries, each a date range with a fee.
	 */
	private List<SpecialRole> specialRoleList;

	public int getAuthFlag() {
		return authFlag;
	}

	public void setAuthFlag(int authFlag) {
		this.authFlag = authFlag;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public int getOwnerIntegral() {
		return ownerIntegral;
	}

	public void setOwnerIntegral(int ownerIntegral) {
		this.ownerIntegral = ownerIntegral;
	}

	public int getHouseRole() {
		return houseRole;
	}

	public void setHouseRole(int houseRole) {
		this.houseRole = houseRole;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getDoorNum() {
		return doorNum;
	}

	public void setDoorNum(String doorNum) {
		this.doorNum = doorNum;
	}

	public float getParkingFee() {
		return parkingFee;
	}

	public void setParkingFee(float parkingFee) {
		this.parkingFee = parkingFee;
	}

	public float getPropertyFee() {
		return propertyFee;
	}

	public void setPropertyFee(float propertyFee) {
		this.propertyFee = propertyFee;
	}

	public double getArea() {
		return area;
	}

	public void setArea(double area) {
		this.area = area;
	}

	public String getOwnerGrade() {
		return ownerGrade;
	}

	public void setOwnerGrade(String ownerGrade) {
		this.ownerGrade = ownerGrade;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public CommunityData getCommunityData() {
		return communityData;
	}

	public void setCommunityData(CommunityData communityData) {
		this.communityData = communityData;
	}

	public CommunityData getRootCommunityData() {
		return rootCommunityData;
	}

	public void setRootCommunityData(CommunityData rootCommunityData) {
		this.rootCommunityData = rootCommunityData;
	}

	public List<SpecialRole> getSpecialRoleList() {
		return specialRoleList;
	}

	public void setSpecialRoleList(List<SpecialRole> specialRoleList) {
		this.specialRoleList = specialRoleList;
	}
}
