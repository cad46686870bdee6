/*
 * Shows a static screen: loads the fuwuxuzhi layout as its content, then calls the inherited
 * initTop with a fixed label.
 */
package com.beltabex.dingding.community.activity;

import android.os.Bundle;

import com.beltabex.dingding.community.R;

/**
 * 个人报修服务须知
 */
public class FuWuXuZhi extends BaseOnlyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuwuxuzhi);
		initTop("服务须知");
	}
}
