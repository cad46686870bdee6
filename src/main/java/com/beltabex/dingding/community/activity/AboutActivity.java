/*
 * Shows the about page: after setContentView, initTop titles the bar, then the version label shows
 * the name returned by Util.getAppVersionName.
 */
package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.utils.Util;

/**
 * 关于我们
 */
public class AboutActivity extends BaseOnlyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		initTop("关于我们");
		((TextView) findViewById(R.id.tv_version)).setText("当前版本：" + Util.getAppVersionName(this));
	}
}
