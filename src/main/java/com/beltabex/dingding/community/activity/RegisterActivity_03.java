/*
 * Runs the final registration step: a phone number, SMS verification code, password and optional
 * invitation code are collected, then combined with the community and owner data returned by
 * ma.getCommunityData(). The get-code button checks the phone number, then getYanZhengCode starts
 * a 60-second countdown and posts an SMS request tagged 2. The submit button runs
 * getEditTextString, whose checks must all pass before register posts the form tagged 1. In
 * dealResult, a "0" reply to 1 replaces the local owner row and calls toLogin, which posts a login
 * tagged 3. Reply 3 is parsed and cached, and on success the app moves to MainActivity.
 */
package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.OwnerListBean;
import com.beltabex.dingding.community.bean.LoginBeanRs;
import com.beltabex.dingding.community.db.DBManager;
import com.beltabex.dingding.community.db.DbAction;
import com.beltabex.dingding.community.db.SpecialRoleAction;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.MD5Utils;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.Util;
import com.beltabex.dingding.community.view.PasswordView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Register
 */
public class RegisterActivity_03 extends BaseOnlyActivity implements
		View.OnClickListener, ViewSwitcher.ViewFactory {
	private TextView jzfw_top_layout_02;
	private ImageView jzfw_top_layout_01;
	private EditText edi_name;
	private EditText edi_yanzhengma;
	private PasswordView ed_password;
	private EditText edt_yaoqingma;
	/**
	 * The get-code button is a TextSwitcher; makeView builds its child labels and TimeCount
	 * rewrites its text and clickability while the countdown runs.
	 */
	private TextSwitcher btn_getcode;
	private Button zcone_three_final;
	/**
	 * These values are filled by getEditTextString and read by register; pwd holds the MD5 hash,
	 * which toLogin reuses for the login request.
	 */
	private String yezhuName;
	private String yanzhengCode;
	private String phoneNum;
	private String pwd;
	private String doorName;
	private String yqcode;
	private String addr;
	private String dataId;//小区id
	private String houseRole;//业主身份
	/**
	 * Only one countdown is kept; getYanZhengCode cancels and replaces it on each new code
	 * request.
	 */
	private TimeCount time;
	// 密码最小的长度8个字符
	private int minPasswordLength = 8;
	/**
	 * Created lazily by getDb and closed in onDestroy only if it was ever created.
	 */
	private DbAction db = null;
	/** true代表本地注册，false代表外地注册 */
	private boolean isLocal = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity_03);
		ma.addActivity(this);
		initView();
	}

	/**
	 * Both extras are optional; a missing "islocal" keeps the default true and a missing
	 * "phonenum" leaves the phone field empty.
	 */
	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("islocal")) {
			isLocal = bundle.getBoolean("islocal");
		}
		if (bundle != null && bundle.containsKey("phonenum")) {
			phoneNum = bundle.getString("phonenum");
		}
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("注册");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_01.setOnClickListener(this);
		edi_name = (EditText) findViewById(R.id.edi_name);
		edi_yanzhengma = (EditText) findViewById(R.id.edi_yanzhengma);
		ed_password = (PasswordView) findViewById(R.id.ed_password);
		edt_yaoqingma = (EditText) findViewById(R.id.edt_yaoqingma);
		btn_getcode = (TextSwitcher) findViewById(R.id.btn_getcode);
		zcone_three_final = (Button) findViewById(R.id.zcone_three_final);
		// The factory must be set before any setText call on the switcher, because the switcher
		// builds its child views through makeView.
		btn_getcode.setFactory(this);

		// For non-local registration the hint marks the invitation code as required, which matches
		// the check in getEditTextString.
		if (!isLocal) {
			edt_yaoqingma.setHint(R.string.register_yaoqingmabitian);
		}
		if (!TextUtils.isEmpty(phoneNum)) {
			edi_name.setText(phoneNum);
		}
		zcone_three_final.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
	}

	/**
	 * Checks run in a fixed order, and each failure shows a toast and stops, so register runs only
	 * when all pass. For example, "abc123" fails the 8-character minimum, "12345678" is rejected
	 * as all digits, and "abc12345" passes both checks.
	 */
	private void getEditTextString() {
		phoneNum = edi_name.getEditableText().toString().trim();
		String pwdstr = ed_password.getContent();
		if (!TextUtils.isEmpty(pwdstr)) {
			if (pwdstr.length() < minPasswordLength) {
				Toast.makeText(this, "密码至少要8个字符", Toast.LENGTH_SHORT).show();
				return;
			} else if (Util.isNumeric(pwdstr)) {
				Toast.makeText(this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the hash is kept in a field; the plain password is not stored on the activity.
			pwd = MD5Utils.MD5(pwdstr);
			yanzhengCode = edi_yanzhengma.getEditableText().toString().trim();
			yqcode = edt_yaoqingma.getEditableText().toString().trim();
			if (ma.getCommunityData() == null) {
				Toast.makeText(this, "业主信息为空，请返回上级重选", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			doorName = ma.getCommunityData().getName();
			List<OwnerListBean> ownerList = ma.getCommunityData()
					.getOwnerList();
			// Only the first owner's name is used; a null or empty list leaves yezhuName
			// unchanged, and an empty value is then caught by the check below.
			if (ownerList != null && ownerList.size() > 0)
				yezhuName = ownerList.get(0).getName();
			addr = ma.getCommunityData().getDisplayName();
			dataId = ma.getCommunityData().getId();
			// houseRole is assigned only when getCommunityIsLocalForRegister() is true; otherwise
			// it keeps its earlier value, which is null on the first attempt.
			if (ma.getCommunityIsLocalForRegister()) {
				houseRole = ma.getOwnerRole().toString();
			}
			PublicMethod.showLog("houseRole==>"+houseRole);
			if (TextUtils.isEmpty(doorName) || TextUtils.isEmpty(yezhuName)
					|| TextUtils.isEmpty(addr)) {
				Toast.makeText(this, "业主信息为空，请返回上级重选", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if ("".equals(yanzhengCode)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The remaining checks run in this order: phone present, invitation code for
			// non-local, network available, phone format valid.
			if ("".equals(phoneNum)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else if (!isLocal && TextUtils.isEmpty(yqcode)) {// 外地注册
				Toast.makeText(this, "邀请码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!PublicMethod.checkNet(RegisterActivity_03.this)) {
				Toast.makeText(RegisterActivity_03.this, "网络连接不可用!",Toast.LENGTH_SHORT).show();
			} else {
				if (Util.isMobileNO(phoneNum)) {
					register();
				} else {
					Toast.makeText(this, "电话号码输入有误, 请重新输入！",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			// The code request needs only a valid phone number; the other fields are not checked
			// until submit.
			phoneNum = edi_name.getEditableText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (Util.isMobileNO(phoneNum)) {
				getYanZhengCode();
			} else {
				Toast.makeText(this, "手机号码输入有误, 请重新输入！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		case R.id.zcone_three_final:
			getEditTextString();
			break;
		}
	}

	/**
	 * Sends the collected fields under "owner." keys, with image and nickname left empty. The post
	 * is tagged 1, the id that dealResult handles as the registration reply.
	 */
	private void register() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("verificationCode", yanzhengCode);
		params.put("owner.ownerName", yezhuName);
		params.put("owner.userName", phoneNum);
		params.put("owner.pwd", pwd);
		params.put("owner.doorNum", doorName);
		params.put("owner.imageContent", "");
		params.put("owner.ownerPhone", phoneNum);
		params.put("owner.fromInvitationCode", yqcode);
		params.put("owner.ownerAddr", addr);
		params.put("owner.communityData.id", dataId);
		params.put("owner.houseRole", houseRole);
		params.put("owner.nickName", "");
		PublicMethod.post(RegisterActivity_03.this, "https://app.example/client/owner!saveAppByCode.action",
				params, this, 1);
	}

	private void getYanZhengCode() {
		// Cancelling first stops an earlier countdown from still writing to the button. A 60000 ms
		// total with 1000 ms ticks gives about 60 label updates.
		if (time != null) {
			time.cancel();
		}
		time = new TimeCount(60000, 1000);
		time.start();
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("type", "code_register");
		params.put("mobile", phoneNum);
		PublicMethod.post(RegisterActivity_03.this, "http://app.example/client/sms!send.action",
				params, this, 2);
	}

	/**
	 * 注册登录
	 */
	private void toLogin() {
		// Records a login analytics event, then posts the phone number and the already hashed
		// password tagged 3, which dealResult parses as the login reply.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "zhucehoudenglu");
		MobclickAgent.onEvent(RegisterActivity_03.this, "denglu", map);
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("owner.ownerPhone", phoneNum);
		params.put("owner.pwd", pwd);
		PublicMethod.post(RegisterActivity_03.this, "https://portal.example/client/owner!login.action",
				params, this, 3);
	}

	public DbAction getDb() {
		if (db == null) {
			db = new DbAction(RegisterActivity_03.this);
		}
		return db;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.closeDb();
		}
	}

	@Override
	public View makeView() {
		TextView t = new TextView(this);
		t.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		t.setGravity(Gravity.CENTER);
		t.setTextSize(14);
		t.setTextColor(getResources().getColor(R.color.white));
		t.setText(getResources().getString(R.string.register_huoquyanzhengma));
		return t;
	}

	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. it's
		// becomes it''s; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void dealResult(int messageid, String result) {
		switch (messageid) {
		case 1:// 注册请求
			// A result of "0" means the server accepted the registration; any other string is
			// treated as an error code.
			if ("0".equals(result)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "zhucechenggong");
				MobclickAgent.onEvent(RegisterActivity_03.this, "zhuce", map);
				
				DBManager dbManager = DBManager.getInstance(this);
				dbManager.open();
				try {
					// Looks in zhsq_owner for an existing row keyed by this phone number, so the
					// delete below leaves only the new row for it.
					Cursor c = dbManager.find("zhsq_owner", 
	                		                new String[]{"ownerName"}, 
	                			            new String[]{phoneNum}, 
	                			            new String[]{"_id"}, "createDate", "1");
	                if (c.getCount() > 0) {
	                	//如果存在同名用户，则删除该用户，注册新用户
	                	dbManager.delete("zhsq_owner", "_id", c.getInt(c.getColumnIndex("_id")));
	                }
	                
					// The VALUES list is positional and must follow the zhsq_owner column order:
					// auto id, owner name, phone as user name, password hash, a null column,
					// phone, address, community id, houseRole unquoted, and creation time in
					// milliseconds.
					String sql = "INSERT INTO zhsq_owner VALUES(null, '"
							+ escapeSql(yezhuName) + "','" + phoneNum + "','" + pwd
							+ "'," + null + ",'" + phoneNum + "','" + escapeSql(addr) + "','" + escapeSql(dataId)
							+ "',"+houseRole+","
							+ new Date().getTime() + ")";
	                
					dbManager.executeSql(sql);
					dbManager.close();
					Toast.makeText(RegisterActivity_03.this, "注册成功",Toast.LENGTH_SHORT).show();
					// Login is attempted only after the local save succeeds; if any step above
					// throws, a save-failure toast is shown and no login follows.
					toLogin();
				} catch (Exception e) {
					Toast.makeText(RegisterActivity_03.this, "保存数据失败！",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				// The raw failure code is sent in the analytics event type and passed to
				// HttpUtil.showErrorMsg to show the message.
				map.put("type", "zhuceshibai==>" + result);
				MobclickAgent.onEvent(RegisterActivity_03.this, "zhuce", map);
				HttpUtil.showErrorMsg(RegisterActivity_03.this, result);
			}
			break;
		case 2:// 获取验证码
			if ("0".equals(result)) {
				Toast.makeText(RegisterActivity_03.this, "发送成功",Toast.LENGTH_SHORT).show();
			} else {
				// Any reply other than "0" is shown directly as the toast text.
				Toast.makeText(RegisterActivity_03.this, result,Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			GsonBuilder gsonb = new GsonBuilder();
    		// The pattern tells Gson how to read the date strings in the login reply.
    		gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
    		Gson gson = gsonb.create();
    		LoginBeanRs loginBeanRs;
    		
    		// Empty and "104" replies are handled before parsing; "104" is reported as a wrong
    		// username or password.
    		if (result == null || "".equals(result)) {
    			HashMap<String, String> map = new HashMap<String, String>();
    			map.put("type", "zhucehoudenglushibai");
    			MobclickAgent.onEvent(RegisterActivity_03.this, "denglu", map);
            	Toast.makeText(RegisterActivity_03.this, "登录失败！", Toast.LENGTH_SHORT).show();
            	return;
            } else if ("104".equals(result)) {
            	Toast.makeText(RegisterActivity_03.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
            	return;
            }
    		try {
    			loginBeanRs = gson.fromJson(result, LoginBeanRs.class);
    		} catch (JsonSyntaxException e) {
    			e.printStackTrace();
    			PublicMethod.showJsonError(RegisterActivity_03.this);
        		return;
    		}
    		
            // createDate is overwritten with the local time in the same pattern before the record
            // is cached.
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            loginBeanRs.setCreateDate(sd.format(new Date()));
            db = getDb();
            
            // Only a return of 2 from logintoCache counts as success here; any other value logs a
            // failed login and shows a server error.
            int flag = db.logintoCache(loginBeanRs);
            SpecialRoleAction specialRoleAction = new SpecialRoleAction(RegisterActivity_03.this);
            if (flag == 2) {
            	ma.setMemberLogin(true);
            	ma.setIsLogin(true);
            	ma.setLoginMessage(loginBeanRs);
            	specialRoleAction.openDb();
            	try {
            		// Special roles are written only when the reply includes a list.
            		if (loginBeanRs.getSpecialRoleList() != null) {
            			specialRoleAction.insertSpecial(loginBeanRs.getSpecialRoleList());
            			specialRoleAction.closeDb();
            		}
            	} catch (Exception e) {
        			e.printStackTrace();
        		}
            	ma.saveTopCommunityData(loginBeanRs.getRootCommunityData());
            	HashMap<String, String> map = new HashMap<String, String>();
    			map.put("type", "zhucehoudengluchenggong");
    			MobclickAgent.onEvent(RegisterActivity_03.this, "denglu", map);
            	// Broadcasts the tags owned by the two earlier registration screens and the login
            	// screen, then opens MainActivity and closes this screen.
            	sendBroadcast(new Intent(RegisterActivity_01.RegisterActivity_01_TAG));
            	sendBroadcast(new Intent(RegisterActivity_02.RegisterActivity_02_TAG));
        		sendBroadcast(new Intent(LoginActivity.LoginActivity_TAG));
        		//绑定别名
        		PushManager.getInstance().bindAlias(RegisterActivity_03.this, loginBeanRs.getId());
        		startActivity(new Intent(RegisterActivity_03.this, MainActivity.class));
        		finish();
            } else {
            	HashMap<String, String> map = new HashMap<String, String>();
    			map.put("type", "zhucehoudenglushibai");
    			MobclickAgent.onEvent(RegisterActivity_03.this, "denglu", map);
            	Toast.makeText(RegisterActivity_03.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }
			break;
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * The first argument is the total duration and the second is the tick interval, both in
		 * milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_getcode.setText("重新发送");
			btn_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Keeps the button unclickable during the countdown. Integer division drops the
			// fraction, so 42750 ms remaining shows 42 seconds.
			btn_getcode.setClickable(false);
			btn_getcode.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}
}
