/*
 * Screen for inviting someone to register. A phone number can be typed in, or picked in
 * ContactsActivity, and is then handed to the system SMS app with a fixed download-link message.
 * Other buttons open the invite record and invite result lists, or show the ShareView panel with a
 * local-image share. Picking a contact uses startActivityForResult with therequestCode, and
 * onActivityResult copies the returned phoneNumber into et_phone; the same callback also forwards
 * every result to the share view's SSO handler. Back closes an open share panel before it finishes
 * the screen.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.ShareView;
import com.umeng.socialize.sso.UMSsoHandler;

public class InviteRegisterActivity extends BaseOnlyActivity {
	private TextView jzfw_top_layout_02;
	private ImageView jzfw_top_layout_01;
	private EditText et_phone;
	private FrameLayout tel_layout;
	private Button bt_lijiyaoqing, bt_yaoqingjilu, bt_yaoqingzhanji, bt_fenxiang;
	/**
	 * Request code for the contact picker. onActivityResult only reads a phone number when a
	 * result carries this same code.
	 */
	private int therequestCode = 201;
	private String phoneNumber;
	private ShareView shareview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inviteregister_activity);
		initView();
		initevents();

	}

	public void initView() {
		jzfw_top_layout_02 = (TextView) this
				.findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("邀请注册");
		// Makes the title focusable and gives it the initial focus, so focus does not start in
		// et_phone.
		jzfw_top_layout_02.setFocusable(true);
		jzfw_top_layout_02.setFocusableInTouchMode(true);
		jzfw_top_layout_02.requestFocus();
		jzfw_top_layout_01 = (ImageView) this
				.findViewById(R.id.jzfw_top_layout_01);
		et_phone = (EditText) this.findViewById(R.id.et_phone);
		tel_layout = (FrameLayout) this.findViewById(R.id.tel_layout);
		bt_lijiyaoqing = (Button) this.findViewById(R.id.bt_lijiyaoqing);
		bt_yaoqingjilu = (Button) this.findViewById(R.id.bt_yaoqingjilu);
		bt_yaoqingzhanji = (Button) this.findViewById(R.id.bt_yaoqingzhanji);
		bt_fenxiang = (Button) this.findViewById(R.id.bt_fenxiang);
		shareview = (ShareView) this.findViewById(R.id.shareview);
		shareview.setEnabled(true);
	}

	public void initevents() {
		jzfw_top_layout_01.setOnClickListener(this);
		tel_layout.setOnClickListener(this);
		bt_lijiyaoqing.setOnClickListener(this);
		bt_yaoqingjilu.setOnClickListener(this);
		bt_yaoqingzhanji.setOnClickListener(this);
		bt_fenxiang.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The base class handles the click first, then this switch acts on this screen's own
		// views.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		case R.id.tel_layout:
			Intent intent = new Intent(InviteRegisterActivity.this,
					ContactsActivity.class);
			startActivityForResult(intent, therequestCode);
			break;
		case R.id.bt_lijiyaoqing:
			// 点击短信发送
			if (TextUtils.isEmpty(et_phone.getText().toString())) {
				PublicMethod.showToast(this, "手机号码不能为空");
			} else {
				sendBySmsApp(et_phone.getText().toString().trim(),
						"我正在使用悦邻管家APP，快来一起感受下吧http://www.property.example/download.html");
			}
			break;
		case R.id.bt_yaoqingjilu:
			startActivity(new Intent(InviteRegisterActivity.this,
					InviteRecordListActivity.class));
			break;
		case R.id.bt_yaoqingzhanji:
			startActivity(new Intent(InviteRegisterActivity.this,
					InviteResultListActivity.class));
			break;
		case R.id.bt_fenxiang:
			// With no user name the invite text starts directly with the fixed wording after it.
			String username = "";
			if (!TextUtils.isEmpty(ma.getUserName())) {
				username = ma.getUserName();
			}
			// 本地图片分享
			shareview.showLocalImg("邀请信", username
					+ "业主邀请您下载悦邻管家客户端:",
					"http://www.property.example/download.html");
			break;
		}
	}

	/**
	 * @param phoneNumber
	 *            发送信息的手机号码
	 * @param message
	 *            发送信息的内容
	 */
	private void sendBySmsManager(String phoneNumber, String message) {
		// Sends the message directly through SmsManager instead of opening the SMS app, and shows
		// the result in a toast.
		if (TextUtils.isEmpty(phoneNumber))
			PublicMethod.showToast(this, "电话号码不能为空");
		else {
			String SENT = "sms_sent";
			PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(
					SENT), 0);
			// ---when the SMS has been sent---
			registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Each listed SmsManager result code has its own toast, and any other code
					// shows nothing.
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						PublicMethod.showToast(InviteRegisterActivity.this,
								"短信发送成功");
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						PublicMethod.showToast(InviteRegisterActivity.this,
								"短信发送失败:GENERIC_FAILURE");
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						PublicMethod.showToast(InviteRegisterActivity.this,
								"短信发送失败:RADIO_OFF");
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						PublicMethod.showToast(InviteRegisterActivity.this,
								"短信发送失败:NULL_PDU");
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						PublicMethod.showToast(InviteRegisterActivity.this,
								"短信发送失败:NO_SERVICE");
						break;
					}
				}
			}, new IntentFilter(SENT));
			// ---sends an SMS message to another device---
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(phoneNumber, null, message, pi, null);
		}
	}

	/**
	 * 调用系统自带短信
	 * 
	 * @param phoneNumber
	 * @param message
	 */
	public void sendBySmsApp(String phoneNumber, String message) {
		// The smsto: URI carries the recipient and the sms_body extra fills in the message text,
		// so the SMS app opens ready to send.
		Uri uriMsg = Uri.parse("smsto:" + phoneNumber);
		Intent intentMsg = new Intent();
		intentMsg.setAction(android.content.Intent.ACTION_SENDTO);
		intentMsg.putExtra("sms_body", message);
		intentMsg.setType("vnd.android-dir/mms-sms");
		intentMsg.setData(uriMsg);
		startActivity(intentMsg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断请求是否成功
		if (requestCode == therequestCode && resultCode == Activity.RESULT_OK
				&& data.getExtras() != null) {
			// 判断包含的数据中是否有phoneNumber字段
			if (data.getExtras().containsKey("phoneNumber")) {
				phoneNumber = data.getExtras().getString("phoneNumber");
				PublicMethod.showLog("phoneNumber00==>" + phoneNumber);
				et_phone.setText(phoneNumber);
			}
		}

		/**
		 * 使用SSO授权必须添加如下代码
		 */
		if (null != shareview) {
			// Every result, not only the picker's, is offered to the share controller; a handler
			// exists only for request codes it registered, and that handler completes the social
			// login.
			UMSsoHandler ssoHandler = shareview.mController.getConfig()
					.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first closes an open share panel and only finishes the screen when no panel is
		// showing. Either way the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shareview.isShow) {
				shareview.dismiss();
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
