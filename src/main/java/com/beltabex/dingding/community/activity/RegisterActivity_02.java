/*
 * Second registration step: shows the chosen room, lets the user pick a household role and enter a
 * phone number, then opens RegisterActivity_03. It reads the selection and locality stored by
 * RegisterActivity_01, stores the role, and passes locality and phone as extras. A broadcast with
 * RegisterActivity_02_TAG closes it.
 */
package com.beltabex.dingding.community.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

/**
 * 注册第二步：选择身份(业主/业主家属/业主租客)
 */
public class RegisterActivity_02 extends BaseOnlyActivity {

	public static String RegisterActivity_02_TAG = "RegisterActivity_02_ACTION";

	private RadioGroup zcone_radioGroup1;
	private EditText et_phone;
	private boolean isLocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity_02);
		initTop("身份确认");
		zcone_radioGroup1 = (RadioGroup) findViewById(R.id.zcone_radioGroup1);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// Read once; it decides both whether the role group is visible and the islocal extra.
		isLocal = ma.getCommunityIsLocalForRegister();
		if (ma.getCommunityData() != null) {
			((TextView) findViewById(R.id.tv_addr)).setText(ma.getCommunityData().getDisplayName());
		}
		// 外地小区不区分身份
		zcone_radioGroup1.setVisibility(isLocal ? View.VISIBLE : View.GONE);
		findViewById(R.id.zhuce_two_next).setOnClickListener(this);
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
	public void onClick(View v) {// zhuce_two_next
		// houseRole：0业主，1业主家属，2业主租客
		int checkedId = zcone_radioGroup1.getCheckedRadioButtonId();
		// Radio 1 maps to 1 and radio 2 to 2; anything else, including no selection or a hidden
		// group, maps to 0.
		ma.setOwnerRole(checkedId == R.id.zcone_radio1 ? 1 : checkedId == R.id.zcone_radio2 ? 2 : 0);
		Intent intent = new Intent(this, RegisterActivity_03.class);
		intent.putExtra("islocal", isLocal);
		// Trimmed, so an entry of only whitespace is passed as an empty string.
		intent.putExtra("phonenum", et_phone.getEditableText().toString().trim());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate.
		unregisterReceiver(receiver);
	}
}
