/*
 * Shows an address form with name, phone and address fields under a "修改地址" title. The back icon
 * and the confirm button both close the screen through onClick.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

public class UpdateOrderAddrActivity extends Activity implements View.OnClickListener {

	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private Button btn_sure;
	/**
	 * Bound in initView; no other code in this class reads them.
	 */
	private EditText et_name, et_phone, et_addr;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_commit_addr);
		initView();
	}

	private void initView() {
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("修改地址");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_addr = (EditText) findViewById(R.id.et_addr);
		jzfw_top_layout_01.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		// Closes the screen in the same way as the back icon.
		case R.id.btn_sure:
			finish();
			break;
		default:
			break;
		}
	}
}
