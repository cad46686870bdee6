/*
 * Serializable record of one community: its identity and names, owner list, parking-card settings,
 * point values, discounts, receiving address and, optionally, another CommunityData it delegates
 * to. Every accessor only reads or writes its own field, so any rule that links these values lives
 * in the code that fills and reads them.
 */
package com.beltabex.dingding.community.bean;

import com.beltabex.dingding.community.adapter.OwnerListBean;
import java.io.Serializable;
import java.util.List;

/**
 * 小区信息
 */
public class CommunityData implements Serializable {
	private String id;
	private String name;
	private String displayName;
	/**
	 * Nullable list; serializing this object also serializes every OwnerListBean element in it.
	 */
	private List<OwnerListBean> ownerList;
	private boolean parkingCard;
	private boolean parkingCardOver;
	/**
	 * Boxed Double, so it can be null when no fee is given; unboxing a null into a primitive
	 * double throws NullPointerException.
	 */
	private Double parkingCardFee;
	private int parkingCardIntegral;
	/**
	 * isAuto and isLocal are Boolean wrappers with three states (true, false or null), unlike the
	 * primitive parkingCard flags, which default to false.
	 */
	private Boolean isAuto;
	private Boolean isLocal;
	private int propertyIntegral;
	private int carIntegral;
	private float discount;
	private float selfDiscount;
	private String receivingAddress;
	/**
	 * Refers to another CommunityData, so records can nest; code that walks this chain has to stop
	 * at null.
	 */
	private CommunityData delegatedCommunity;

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

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public List<OwnerListBean> getOwnerList() {
		return ownerList;
	}

	public void setOwnerList(List<OwnerListBean> ownerList) {
		this.ownerList = ownerList;
	}

	public boolean isParkingCard() {
		return parkingCard;
	}

	public void setParkingCard(boolean parkingCard) {
		this.parkingCard = parkingCard;
	}

	public boolean isParkingCardOver() {
		return parkingCardOver;
	}

	public void setParkingCardOver(boolean parkingCardOver) {
		this.parkingCardOver = parkingCardOver;
	}

	public Double getParkingCardFee() {
		return parkingCardFee;
	}

	public void setParkingCardFee(Double parkingCardFee) {
		this.parkingCardFee = parkingCardFee;
	}

	public int getParkingCardIntegral() {
		return parkingCardIntegral;
	}

	public void setParkingCardIntegral(int parkingCardIntegral) {
		this.parkingCardIntegral = parkingCardIntegral;
	}

	/**
	 * Because it is named getIsAuto, JavaBeans introspection reports the property as isAuto, while
	 * isParkingCard maps to parkingCard.
	 */
	public Boolean getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(Boolean isAuto) {
		this.isAuto = isAuto;
	}

	public Boolean getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(Boolean isLocal) {
		this.isLocal = isLocal;
	}

	public int getPropertyIntegral() {
		return propertyIntegral;
	}

	public void setPropertyIntegral(int propertyIntegral) {
		this.propertyIntegral = propertyIntegral;
	}

	public int getCarIntegral() {
		return carIntegral;
	}

	public void setCarIntegral(int carIntegral) {
		this.carIntegral = carIntegral;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public float getSelfDiscount() {
		return selfDiscount;
	}

	public void setSelfDiscount(float selfDiscount) {
		this.selfDiscount = selfDiscount;
	}

	public String getReceivingAddress() {
		return receivingAddress;
	}

	public void setReceivingAddress(String receivingAddress) {
		this.receivingAddress = receivingAddress;
	}

	public CommunityData getDelegatedCommunity() {
		return delegatedCommunity;
	}

	public void setDelegatedCommunity(CommunityData delegatedCommunity) {
		this.delegatedCommunity = delegatedCommunity;
	}
}
