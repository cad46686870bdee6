package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

/**
 * 个人报修服务须知
 */
public class FuWuXuZhi extends BaseOnlyActivity {

	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuwuxuzhi);
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("服务须知");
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
