/*
 * Changes the bound phone number. The user enters the old number, the new number twice, the login
 * password and an SMS code. The code button validates the new number, starts a 60-second TimeCount
 * that locks the button, and sends the SMS request, whose reply comes back through dealResult
 * under message id 2. Submit checks the fields in a fixed order against the phone and password
 * hash held by BaseApplication, then modifyPhone posts them. On a success status it stores the new
 * number and closes the screen; the server codes "120" and "106" each get their own toast.
 */
package com.beltabex.dingding.community.activity;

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
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.RepairRecordDaShangBean;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.MD5Utils;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 功能：修改绑定手机
 */
public class ModifyPhoneActivity extends BaseOnlyActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    private ImageView jzfw_top_layout_01;
    private TextView jzfw_top_layout_02;
    /**
     * et_yzm holds the SMS verification code typed by the user.
     */
    private EditText et_old_num, et_new_num, et_confirm_num, et_yzm;
    private Button btn_commit;
    /**
     * Filled in onClick on submit and read later by modifyPhone and its callback. str_new_num is
     * also overwritten by getYanZhengCode.
     */
    private String str_old_num, str_new_num, str_confirm_num;
    private TextSwitcher btn_getcode;
    /**
     * Only one countdown is kept, so a new request can cancel the running one.
     */
    private TimeCount time;
    private EditText et_old_pwd;
    private String old_pwd, yzm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_phone_activity);
        initView();
    }

    private void initView() {
        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        et_old_num = (EditText) findViewById(R.id.et_old_num);
        et_new_num = (EditText) findViewById(R.id.et_new_num);
        et_confirm_num = (EditText) findViewById(R.id.et_confirm_num);
        btn_commit = (Button) findViewById(R.id.btn_commit);

        jzfw_top_layout_02.setText("修改手机号");

        jzfw_top_layout_01.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        btn_getcode = (TextSwitcher) findViewById(R.id.btn_getcode);
        // setFactory makes the TextSwitcher call makeView to build its two TextViews, so it must
        // run before any setText on btn_getcode.
        btn_getcode.setFactory(this);
        btn_getcode.setOnClickListener(this);
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_yzm = (EditText) findViewById(R.id.edi_yanzhengma);
    }

    @Override
    public View makeView() {

        TextView t = new TextView(this);
        t.setLayoutParams(new ViewSwitcher.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        t.setGravity(Gravity.CENTER);
        t.setTextSize(14);
        t.setTextColor(getResources().getColor(R.color.white));
        // Starting label; TimeCount replaces it with the countdown and the resend text.
        t.setText(getResources().getString(R.string.register_huoquyanzhengma));
        return t;
    }

    // 获取短信验证码
    private void getYanZhengCode() {
        // Cancelling the old timer stops two countdowns from writing to the same button.
        if (time != null) {
            time.cancel();
        }
        // 60000 ms in total with a tick every 1000 ms. The timer starts before the request is
        // sent, whatever the result turns out to be.
        time = new TimeCount(60000, 1000);
        time.start();
        RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        params.put("type", "code_updatemobile");
        str_new_num = et_new_num.getEditableText().toString();
        params.put("mobile", str_new_num);
        // Message id 2 matches case 2 in dealResult. This activity is passed both as the context
        // and as the receiver of the result.
        PublicMethod.post(this, "http://community.example/client/sms!send.action", params, this, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                // The trimmed number must be non-empty and pass Util.isMobileNO before any timer
                // or request starts; each break leaves the switch early.
                String phoneNum = et_new_num.getEditableText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!Util.isMobileNO(phoneNum)) {
                    Toast.makeText(this, "手机号码输入有误, 请重新输入！", Toast.LENGTH_SHORT).show();
                    break;
                }
                getYanZhengCode();
                break;
            case R.id.jzfw_top_layout_01:
                finish();
                break;
            case R.id.btn_commit:
                str_old_num = et_old_num.getEditableText().toString();
                str_new_num = et_new_num.getEditableText().toString();
                str_confirm_num = et_confirm_num.getEditableText().toString();
                old_pwd = et_old_pwd.getEditableText().toString();
                yzm = et_yzm.getEditableText().toString();
                // Checks run in this order and stop at the first failure with its toast: old
                // number present and equal to the stored owner phone, new number present,
                // confirmation present and equal, password present and matching, code present. For
                // example, a new entry of "A" with a confirmation of "B" gives the mismatch toast
                // and sends nothing.
                if (null != str_old_num && !"".equals(str_old_num)) {
                    if (!str_old_num.equals(BaseApplication.getInstance().getOwnerPhone())) {
                        Toast.makeText(this, "手机号错误！", Toast.LENGTH_SHORT).show();
                    } else if (null != str_new_num && !"".equals(str_new_num)) {
                        if (null != str_confirm_num && !"".equals(str_confirm_num)) {
                            if (!str_new_num.equals(str_confirm_num)) {
                                Toast.makeText(this, "新手机号输入不一样！", Toast.LENGTH_SHORT).show();
                            } else {
                                if (null != old_pwd && !"".equals(old_pwd)) {
                                    // The typed password is hashed with MD5Utils.MD5 before the
                                    // comparison, so it matches only if the stored owner password
                                    // holds the same hash.
                                    if (!MD5Utils.MD5(old_pwd).equals(BaseApplication.getInstance().getOwnerPwd())) {
                                        Toast.makeText(this, "登录密码错误！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (null != yzm && !"".equals(yzm)) {
                                            modifyPhone();
                                        } else {
                                            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(this, "请输入登录密码！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(this, "请确认您要修改的手机号！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入您要修改的手机号！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入原始手机号！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dealResult(int messageid, String result) {
        switch (messageid) {
            case 2:
                // "0" means the SMS was sent; any other body is shown to the user exactly as
                // received.
                if ("0".equals(result)) {
                    Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
	/*
	 * 修改接口
	 */

	private void modifyPhone() {
		RequestParams params = new RequestParams();
		params.put("token",
				"YOUR_API_TOKEN");
		params.put("oldPhone", str_old_num);
		params.put("newPhone", str_new_num);
		// The password is sent in the same hashed form that was compared on submit.
		params.put("owner.pwd", MD5Utils.MD5(old_pwd));
		params.put("verificationCode", yzm);
		HttpUtil.post("https://community.example/client/owner!updatePhoneByPwd.action",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						String result = new String(responseBody);
						// Bodies that are exactly "120" or "106" are handled before any JSON
						// parsing; every other body goes to Gson.
						if(result.equals("120")){
							Toast.makeText(ModifyPhoneActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
						}else if(result.equals("106")){
							Toast.makeText(ModifyPhoneActivity.this, "手机号已存在!", Toast.LENGTH_SHORT).show();
						}
						
						else{
							// The date pattern only affects date fields of
							// RepairRecordDaShangBean.
							Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
							RepairRecordDaShangBean bean;
							try {

								bean = gson.fromJson(result, RepairRecordDaShangBean.class);
								// A body that is not valid JSON, or a missing status or message,
								// throws inside the try. The catch only prints the stack trace, so
								// the user sees no message.
								if (bean.getStatus().equals("success")) {
									Toast.makeText(ModifyPhoneActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
									// Storing the new number means a later visit's old-number
									// check compares against it.
									BaseApplication.getInstance().setOwnerPhone(str_new_num);
									finish();
								} else if(bean.getMessage().equals("120")){
									Toast.makeText(ModifyPhoneActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable throwable) {
						String error = responseBody != null ? new String(responseBody) : "";
						HttpUtil.showErrorMsg(ModifyPhoneActivity.this, error);
					}
				});
		
	}

    /**
     * A non-static inner class, so its callbacks can reach btn_getcode directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btn_getcode.setText("重新发送");
            // Makes the button tappable again once the 60 seconds are up.
            btn_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Kept unclickable on every tick so a tap during the countdown does nothing.
            btn_getcode.setClickable(false);
            // Integer division of the remaining milliseconds, so 59500 ms shows as 59.
            btn_getcode.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        }
    }

}
