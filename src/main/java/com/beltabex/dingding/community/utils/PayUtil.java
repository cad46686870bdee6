/*
 * Asks the user to choose Alipay or WeChat Pay and starts that payment. The Alipay path builds a
 * quoted key-value order string, runs the blocking SDK call on a worker thread and reports success
 * on the UI thread through the callback. The WeChat path stores the pay index and trade number
 * first, then sends a pay request and returns without any result.
 */
package com.beltabex.dingding.community.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.callback.DealPayCallback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

public class PayUtil {
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	public static void showPayDialog(final Activity activity, final DealPayCallback cb, final String subject,
			final String body, final String totalFee, final String outTradeNo, final int payIndex) {
		new AlertDialog.Builder(activity).setTitle("选择支付方式")
				.setItems(new String[] { "支付宝支付", "微信支付" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the first label; any other index goes to the WeChat path.
						if (which == 0)
							aliPay(activity, cb, subject, body, totalFee, outTradeNo);
						else
							wxPay(activity, cb, outTradeNo, payIndex);
					}
				}).show();
	}

	private static void aliPay(final Activity activity, final DealPayCallback cb, String subject, String body,
			String totalFee, final String outTradeNo) {
		final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + totalFee + "\"";
		// PayTask.pay blocks until the user finishes, so it must stay off the main thread.
		new Thread() {
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// Only a result containing status 9000 counts as success; a null result or any
				// other status shows the failure toast.
				final boolean ok = result != null && result.contains("resultStatus={9000}");
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (ok) {
							cb.dealZhiFuBao(1);
							cb.dealZhiFuBao(1, outTradeNo);
						} else {
							Toast.makeText(activity, "支付未成功", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private static void wxPay(Activity activity, DealPayCallback cb, String outTradeNo, int payIndex) {
		// Nothing is returned from sendReq here, so the pay index and trade number are stored
		// before the request goes out.
		BaseApplication.getInstance().setPayIndex(payIndex);
		cb.saveWxPayOutIdForTemp(3, outTradeNo);
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		req.prepayId = outTradeNo;
		req.packageValue = "Sign=WXPay";
		// The nonce is a 32-character hex UUID with the dashes removed, and the timestamp is in
		// Unix seconds.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.sign = "YOUR_WECHAT_SIGN";
		api.sendReq(req);
	}
}
