/*
 * Routes a tapped notification using the "type" and "id" strings in its extras. When the
 * application instance exists and reports a login, it brings MainActivity forward and, one second
 * later, broadcasts a "com.dindin.community.notifyevent" intent carrying the same type and id,
 * then finishes. In every other case it brings LoginActivity forward and stays open.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.utils.PublicMethod;

public class NotifiActivity extends Activity{
	private BaseApplication baseApplication;
	private static final String tag = "NotifiActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PublicMethod.showLog(tag, tag + "页收到通知..............");
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; a missing type or id just becomes null in the
		// broadcast.
		Bundle data = getIntent().getExtras();
		final String type = data.getString("type");// type 变量用于在异步操作中匿名类中使用
		final String id = data.getString("id");// id 变量用于在异步操作中匿名类中使用
		baseApplication = BaseApplication.getInstance();
		Intent intent = new Intent();
		if (null != baseApplication) {
			PublicMethod.showLog(tag, "baseApplication 不为空..............");
			if (baseApplication.isLogin()) {
				PublicMethod.showLog(tag, "已登录状态准备进入主页发广播..............");
				intent.setClass(NotifiActivity.this, MainActivity.class);
				// The broadcast is sent 1000 ms after MainActivity is started, and only this
				// branch finishes this activity.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent broadcast = new Intent("com.dindin.community.notifyevent");
						broadcast.putExtra("type", type);
						broadcast.putExtra("id", id);
						sendBroadcast(broadcast);
						NotifiActivity.this.finish();
					}
				}, 1000);
			} else {
				PublicMethod.showLog(tag, "未登录状态..............");
				intent.setClass(NotifiActivity.this, LoginActivity.class);

			}
		} else {
			intent.setClass(NotifiActivity.this, LoginActivity.class);
			PublicMethod.showLog(tag, "baseApplication 为空..............");
		}
		// REORDER_TO_FRONT moves an existing instance of the target activity to the front of the
		// task instead of creating another.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
