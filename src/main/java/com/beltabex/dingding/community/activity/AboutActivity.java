package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.utils.Util;

/**
 * 关于我们
 */
public class AboutActivity extends BaseOnlyActivity {

	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		tv_version = (TextView) findViewById(R.id.tv_version);
		jzfw_top_layout_02.setText("关于我们");
		tv_version.setText("当前版本：" + Util.getAppVersionName(this));
		jzfw_top_layout_01.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		}
	}
}
