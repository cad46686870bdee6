/*
 * Callback that receives the raw response string of an xUtilsGet request.
 */
package com.beltabex.dingding.community.utils;

public interface XHttpsCallBack {
	public void getXHttpsCallBack(String result);// 回调接口
}
