/*
 * Base for simple pages: initTop sets the title bar text and makes its back control finish the
 * activity. Call it after setContentView, since it looks up both views.
 */
package com.beltabex.dingding.community.activity;

import android.view.View;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

public class BaseOnlyActivity extends BaseActivity {
	/** 顶栏(title_bar)：设标题，返回键关闭页面 */
	protected void initTop(String title) {
		((TextView) findViewById(R.id.jzfw_top_layout_02)).setText(title);
		findViewById(R.id.jzfw_top_layout_01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
