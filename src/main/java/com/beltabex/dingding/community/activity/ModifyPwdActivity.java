/*
 * Shows a change-password form and, once the input passes local checks, sends the new password's
 * MD5 hash to the server. onCreate binds the views; the submit click checks the network, then
 * reads the three fields and validates them in a fixed order. modifyPwd runs only if every check
 * passes. The old password is accepted only if its MD5 hash matches the value from getOwnerPwd().
 * On a response body of exactly "0", the new hash replaces that stored value and the screen
 * closes. Other network failures are passed to HttpUtil.showErrorMsg.
 */
package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.MD5Utils;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.ClearEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 
 * 修改密码
 * 
 */
public class ModifyPwdActivity extends BaseOnlyActivity implements
		View.OnClickListener {
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private ClearEditText et_old_num, et_new_num, // 原密码与新密码
			et_confirm_num; // 确认新密码
	private Button btn_commit;// 提交

	/**
	 * Holds the most recently submitted input; str_new_pwd is read again inside the asynchronous
	 * success callback, so it must stay a field rather than a local.
	 */
	private String str_old_pwd, str_new_pwd, str_confirm_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd_activity);
		initView();
	}

	private void initView() {
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);

		et_old_num = (ClearEditText) findViewById(R.id.et_old_num);
		et_new_num = (ClearEditText) findViewById(R.id.et_new_num);
		et_confirm_num = (ClearEditText) findViewById(R.id.et_confirm_num);

		btn_commit = (Button) findViewById(R.id.btn_commit);

		jzfw_top_layout_02.setText("修改密码");

		jzfw_top_layout_01.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:// 返回
			finish();
			break;
		case R.id.btn_commit:// 提交
			if (!PublicMethod.checkNet(this)) {
				Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
			} else {

				str_old_pwd = et_old_num.getEditableText().toString();
				str_new_pwd = et_new_num.getEditableText().toString();
				str_confirm_pwd = et_confirm_num.getEditableText().toString();
				// An empty old password stops here, before any hashing or comparison.
				if (str_old_pwd == null || "".equals(str_old_pwd)) {
					Toast.makeText(this, "请输入原始手密码！", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Only hashes are compared: the typed old password is hashed and checked
					// against the stored hash, and a mismatch returns before any request is made.
					if (!MD5Utils.MD5(str_old_pwd).equals(ma.getOwnerPwd())) {
						Toast.makeText(this, "密码错误！", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (str_new_pwd == null || "".equals(str_new_pwd)) {
					Toast.makeText(this, "请输入您要修改的密码！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (str_confirm_pwd == null || "".equals(str_confirm_pwd)) {
					Toast.makeText(this, "请确认您要修改的密码！", Toast.LENGTH_SHORT).show();
					return;
				}

				// Exact, case-sensitive comparison with no trimming, so "abc" and "abc " count as
				// different.
				if (!str_new_pwd.equals(str_confirm_pwd)) {
					Toast.makeText(this, "新密码输入不一样！", Toast.LENGTH_SHORT).show();
					return;
				}

				// Reached only when all five checks above pass, so the request always carries a
				// non-empty new password that matches its confirmation.
				modifyPwd();
			}
			break;

		}

	}

	// 修改密码
	private void modifyPwd() {
		// The password goes out only as its MD5 hash; the plain text never leaves the device.
		RequestParams tParams = new RequestParams();
		tParams.put("token", "YOUR_SECURITY_TOKEN");
		tParams.put("id", ma.getOwnerId());
		tParams.put("owner.pwd", MD5Utils.MD5(str_new_pwd));
		tParams.put("owner.nickName", ma.getNickName());
		tParams.put("owner.ownerPhone", "");
		tParams.put("owner.nickName", "");
		HttpUtil.post(
				"https://zhsq.community.example/client/owner!updatePhoneByPwd.action",
				tParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// The body is decoded with the platform default charset, and only the
						// exact string "0" counts as success; any other body leaves the screen
						// open and shows nothing.
						String result = new String(responseBody);
						if ("0".equals(result)) {
							// Updating the stored hash means a later change, made without a new
							// login, checks the old password against the new one.
							ma.setOwnerPwd(MD5Utils.MD5(str_new_pwd));// 将新密码放到内存当中
							finish();
							Toast.makeText(ModifyPwdActivity.this, "修改成功！",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						// A missing error body is passed on as null rather than as an empty
						// string.
						HttpUtil.showErrorMsg(ModifyPwdActivity.this,
								errorResponse == null ? null : new String(errorResponse));
					}

				});
	}
}
