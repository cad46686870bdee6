/*
 * A plain holder for a steward's name and id; unlike the other beans in this package, it does not
 * implement Serializable.
 */
package com.beltabex.dingding.community.bean;

/**
 * 服务器返回的管家信息
 *
 */
public class StewardBeanRsForBiaoYang {

	private String stewardName;// 管家名称
	private String stewardId;// 管家id
	public String getStewardName() {
		return stewardName;
	}
	public void setStewardName(String stewardName) {
		this.stewardName = stewardName;
	}
	public String getStewardId() {
		return stewardId;
	}
	public void setStewardId(String stewardId) {
		this.stewardId = stewardId;
	}

}
