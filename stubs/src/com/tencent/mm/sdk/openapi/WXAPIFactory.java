// Stand-in for WeChat SDK (libammsdk) WXAPIFactory; its billing answers unpaid unless a test calls setPayAnswer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String EXTRA_CODE = "_wxapi_baseresp_errcode";
	private static volatile int payAnswer = -2;

	/** Test hook: the errCode the next payments answer with (0 paid, -1 error, -2 cancelled). */
	public static void setPayAnswer(int errCode) {
		payAnswer = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			// Returns true even when no WeChat app is present.
			public boolean registerApp(String id) {
				return true;
			}

			// Does what the WeChat app does after a pay request: answers the app's WXPayEntryActivity.
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_CODE, payAnswer);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(EXTRA_CODE))
					return false;
				// Always answers with a PayResp, whatever request was sent.
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
