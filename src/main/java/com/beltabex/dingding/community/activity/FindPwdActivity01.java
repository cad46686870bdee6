/*
 * Resets a password by SMS code. The user enters a phone number and requests a code; this starts a
 * 60 second countdown on the TextSwitcher button and sends the code request with message id 2. The
 * user then enters the code and the new password twice, and after local checks changePwd sends the
 * MD5 of the password with message id 1. dealResult tells the two replies apart by that id, and
 * the screen closes only when the reset reply reports success.
 */
package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.ParkAndProBeanRs;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.MD5Utils;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.Util;
import com.beltabex.dingding.community.view.PasswordView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

public class FindPwdActivity01 extends BaseOnlyActivity implements
		View.OnClickListener, ViewSwitcher.ViewFactory {

	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private Button btn_next;
	private TextSwitcher btn_getcode;
	private EditText et_username, edi_yanzhengma;
	/**
	 * The running countdown, kept so that a new code request can cancel it before starting
	 * another.
	 */
	private TimeCount time;
	private PasswordView edt_shurumima, edt_zaicishurumima;
	/**
	 * Filled from the inputs on each click, then read by sendYanZhengMa and changePwd.
	 */
	private String str_username, str_yanzhengCode;
	private String str_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd_activity_01);
		initView();
	}

	private void initView() {
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("找回密码");
		et_username = (EditText) findViewById(R.id.et_username);
		edi_yanzhengma = (EditText) findViewById(R.id.edi_yanzhengma);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_getcode = (TextSwitcher) findViewById(R.id.btn_getcode);
		edt_shurumima = (PasswordView) findViewById(R.id.edt_shurumima);
		edt_zaicishurumima = (PasswordView) findViewById(R.id.edt_zaicishurumima);
		jzfw_top_layout_01.setOnClickListener(this);
		// The factory must be set before any setText call, since the TextSwitcher builds its text
		// views through makeView.
		btn_getcode.setFactory(this);
		btn_next.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			// The phone number is checked for empty input, then for format with Util.isMobileNO,
			// before any countdown or request starts.
			str_username = et_username.getEditableText().toString();
			if (TextUtils.isEmpty(str_username)) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Util.isMobileNO(str_username)) {
				Toast.makeText(this, "手机号码输入有误, 请重新输入！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			sendYanZhengMa();
			break;
		case R.id.btn_next:
			str_username = et_username.getEditableText().toString();
			str_yanzhengCode = edi_yanzhengma.getEditableText().toString();
			// The checks run in order and stop at the first failure: phone, code, both passwords
			// present, first password at least 8 characters, both passwords equal, not all digits.
			str_pwd = edt_shurumima.getContent();
			String confirmPwd = edt_zaicishurumima.getContent();
			if (TextUtils.isEmpty(str_username)) {
				Toast.makeText(this, "请输入用户名!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(str_yanzhengCode)) {
				Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(str_pwd) || TextUtils.isEmpty(confirmPwd)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (str_pwd.length()<8) {
				Toast.makeText(this, "密码至少要8个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!str_pwd.equals(confirmPwd)) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			// Testing confirmPwd here is the same as testing str_pwd, because the equality check
			// above has already passed.
			if (Util.isNumeric(confirmPwd)) {
				Toast.makeText(this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
				return;
			}
			changePwd();
			break;
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 验证码的获取，倒计时
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Makes the button tappable again once the countdown ends.
			btn_getcode.setText("重新发送");
			btn_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The seconds use integer division, so 45300 ms left shows 45.
			btn_getcode.setClickable(false);
			btn_getcode.setText(millisUntilFinished / 1000
					+ "秒后可重新发送");
		}
	}

	/**************************** 验证码和 TextSwitcher 相关 **********************************/
	@Override
	public View makeView() {
		// The TextSwitcher calls this for each child it needs, so every child gets the same
		// centered white 14sp style and starting label.
		TextView t = new TextView(this);
		t.setLayoutParams(new TextSwitcher.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		t.setGravity(Gravity.CENTER);
		t.setTextSize(14);
		t.setTextColor(getResources().getColor(R.color.white));
		t.setText(getResources().getString(R.string.register_huoquyanzhengma));
		return t;
	}

	/**************************** 验证码和 TextSwitcher 相关 *******************************/
	/**
	 * 请求发送验证码接口
	 */
	public void sendYanZhengMa() {
		// Cancels the previous timer so that two timers don't both update the button text.
		if (time != null) {
			time.cancel();
		}
		// The countdown starts before the request is posted, ticking each second, so the button
		// stays locked for 60 seconds even if sending fails.
		time = new TimeCount(60000, 1000);
		time.start();
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("type", "code_update");
		params.put("mobile", str_username);
		PublicMethod.post(FindPwdActivity01.this,
				"http://community.example/client/sms!send.action", params,
				this, 2);
	}

	public void changePwd() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		// Only the MD5 of the new password is put in the request, not the plain text.
		params.put("owner.pwd", MD5Utils.MD5(str_pwd));
		params.put("owner.ownerPhone", str_username);
		params.put("verificationCode", str_yanzhengCode);
		PublicMethod.post(FindPwdActivity01.this,
				"https://community.example/client/owner!updatePwdByCode.action", params,
				this, 1);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void dealResult(int messageid, String result) {
		switch (messageid) {
		case 1:
			Gson gson = new Gson();
			ParkAndProBeanRs parkRs = gson.fromJson(result, ParkAndProBeanRs.class);
			// A message of "0" means the reset succeeded; any other message goes to
			// HttpUtil.showErrorMsg.
			if ("0".equals(parkRs.getMessage())) {
				Toast.makeText(this,"密码修改成功,请使用新密码重新登录",Toast.LENGTH_SHORT).show();
				finish();
			} else {
				HttpUtil.showErrorMsg(this, parkRs.getMessage());
			}
			break;
		case 2:
			// The SMS reply is a bare code: "0" means sent, "111" means the phone number has no
			// account, and any other reply is shown to the user as it is.
			if ("0".equals(result)) {
				Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
			}
			else if("111".equals(result)){
				Toast.makeText(this, "手机号不存在!", Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
