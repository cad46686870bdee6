/*
 * Shows a screen titled 我要租售 from the my_rents_room_activity layout, whose only wired action is
 * closing when the top-bar back image is tapped.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

public class MyRentsRoomActivity extends Activity implements View.OnClickListener {

	private TextView jzfw_top_layout_02;

	private ImageView jzfw_top_layout_01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_rents_room_activity);
		initView();
	}

	private void initView() {
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("我要租售");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);

		jzfw_top_layout_01.setOnClickListener(this);
	}

	/**
	 * Only the back image uses this listener, so finishing the screen is the one action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;

		}
	}

}
