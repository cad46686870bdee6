/*
 * One shared AsyncHttpClient serves every post call. showErrorMsg turns the server's numeric error
 * codes into toast text for the user.
 */
package com.beltabex.dingding.community.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtil {
	/**
	 * Static and shared, so all requests go through one client and its settings.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	public static void showErrorMsg(Context context, String msg) {
		String text;
		// An empty message, null, or the literal text "null" counts as no reply, so a missing body
		// shows the generic failure text.
		if (TextUtils.isEmpty(msg) || "null".equals(msg))
			text = "请求服务器失败";
		else if ("101".equals(msg))
			text = "参数不完整";
		else if ("102".equals(msg))
			text = "APP认证错误";
		else if ("103".equals(msg))
			text = "非常抱歉,系统出现错误";
		else if ("104".equals(msg))
			text = "用户名或密码错误";
		else if ("105".equals(msg))
			text = "该房间户主已存在";
		else if ("106".equals(msg))
			text = "手机号已存在";
		else if ("111".equals(msg))
			text = "手机号不存在";
		else if ("113".equals(msg))
			text = "物业费不对";
		else if ("114".equals(msg))
			text = "已付款删不了";
		else if ("115".equals(msg))
			text = "记录不存在";
		else if ("120".equals(msg))
			text = "验证码错误";
		else if ("131".equals(msg))
			text = "库存不足";
		else
			text = msg;
		// Unknown codes and free text are shown exactly as received, so any server string reaches
		// the user unchanged.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
