package com.beltabex.dingding.community.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

/**
 * 注册第二步：选择身份(业主/业主家属/业主租客)
 */
public class RegisterActivity_02 extends BaseOnlyActivity {

	public static String RegisterActivity_02_TAG = "RegisterActivity_02_ACTION";

	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private TextView tv_addr;
	private RadioGroup zcone_radioGroup1;
	private EditText et_phone;
	private Button zhuce_two_next;
	private boolean isLocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity_02);
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		zcone_radioGroup1 = (RadioGroup) findViewById(R.id.zcone_radioGroup1);
		et_phone = (EditText) findViewById(R.id.et_phone);
		zhuce_two_next = (Button) findViewById(R.id.zhuce_two_next);
		jzfw_top_layout_02.setText("身份确认");
		isLocal = ma.getCommunityIsLocalForRegister();
		if (ma.getCommunityData() != null) {
			tv_addr.setText(ma.getCommunityData().getDisplayName());
		}
		// 外地小区不区分身份
		zcone_radioGroup1.setVisibility(isLocal ? View.VISIBLE : View.GONE);
		jzfw_top_layout_01.setOnClickListener(this);
		zhuce_two_next.setOnClickListener(this);
		registerReceiver(receiver, new IntentFilter(RegisterActivity_02_TAG));
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (RegisterActivity_02_TAG.equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		case R.id.zhuce_two_next:
			// houseRole：0业主，1业主家属，2业主租客
			int checkedId = zcone_radioGroup1.getCheckedRadioButtonId();
			ma.setOwnerRole(checkedId == R.id.zcone_radio1 ? 1 : checkedId == R.id.zcone_radio2 ? 2 : 0);
			Intent intent = new Intent(this, RegisterActivity_03.class);
			intent.putExtra("islocal", isLocal);
			intent.putExtra("phonenum", et_phone.getEditableText().toString().trim());
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
