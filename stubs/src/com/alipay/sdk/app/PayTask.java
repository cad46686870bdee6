// Stand-in for Alipay SDK PayTask; answers unpaid unless a test calls setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pay ignores its Activity and isShowPayLoading and shows no payment screen, unlike Alipay's SDK.
 */
public class PayTask {
	private static volatile boolean paid;

	/** Test hook: whether the next payments succeed. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
