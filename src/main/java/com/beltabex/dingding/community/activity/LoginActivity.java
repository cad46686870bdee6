/*
 * Runs the owner login screen. It reads the phone number and password and posts them to the login
 * endpoint. On a parsed response it stores the account in the local DbAction cache, updates the
 * application login state and opens MainActivity. A drop-down built from cached accounts either
 * fills the phone field or deletes a cached entry. A broadcast with action LoginActivity_TAG
 * closes the screen from elsewhere, and a second back press within two seconds ends the process.
 * The request sent by toLogin comes back through dealResult with message id 1, the only id
 * handled.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.LoginBeanRs;
import com.beltabex.dingding.community.callback.DealAccountCallback;
import com.beltabex.dingding.community.db.DbAction;
import com.beltabex.dingding.community.receiver.MyReceiver;
import com.beltabex.dingding.community.synctask.UpdateVersionHttp;
import com.beltabex.dingding.community.utils.MD5Utils;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.MyDropDownPopupWindow;
import com.beltabex.dingding.community.view.PasswordView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseOnlyActivity implements View.OnClickListener {

    /**
     * Action string the broadcast receiver filters on; any intent sent with this action finishes
     * this activity.
     */
    public static String LoginActivity_TAG = "LoginActivity_ACTION";
    private Button login_register, login_yk;
    private TextView jzfw_top_layout_02;
    private TextView tv_find_pwd;
    private ImageView jzfw_top_layout_01, morebutton;
    private FrameLayout login_layout_03;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long exitTime;
    private EditText login_loginaccount;
    private PasswordView login_loginpassword;
    private Button login;
    /**
     * Stays null until getDb first runs.
     */
    private DbAction db = null;
    private CheckBox loginRememberMeCheckBox;
    private String userName, pwd;
    /**
     * Cached accounts, loaded the first time the drop-down opens and then kept in memory.
     * Deletions remove entries from both the database and this list.
     */
    private List<LoginBeanRs> loginBeanRsHistoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.findViewById();
        // The version check runs only when a network connection exists; with none it is skipped
        // without a message.
        if (PublicMethod.checkNet(this)) {
            new UpdateVersionHttp(this, false).updateVersion();
        }
    }

    /**
     * This no-argument method is separate from Activity.findViewById(int), which it calls for each
     * view. It also wires the click listeners and registers the receiver, so it must run after
     * setContentView.
     */
    private void findViewById() {
        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        jzfw_top_layout_02.setText(getResources().getString(R.string.login_activity_login));
        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        jzfw_top_layout_01.setVisibility(View.GONE);
        login_register = (Button) findViewById(R.id.login_register);
        login_yk = (Button) findViewById(R.id.login_yk);
        morebutton = (ImageView) findViewById(R.id.morebutton);
        login_layout_03 = (FrameLayout) findViewById(R.id.login_layout_03);
        login_loginaccount = (EditText) findViewById(R.id.login_loginaccount);
        login_loginpassword = (PasswordView) findViewById(R.id.login_loginpassword);
        login = (Button) findViewById(R.id.login);
        loginRememberMeCheckBox = (CheckBox) findViewById(R.id.loginRememberMeCheckBox);
        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);
        tv_find_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        login_register.setOnClickListener(this);
        login_yk.setOnClickListener(this);
        login.setOnClickListener(this);
        tv_find_pwd.setOnClickListener(this);
        morebutton.setOnClickListener(this);

        IntentFilter filter = new IntentFilter(LoginActivity_TAG);
        // Registered here and unregistered in onDestroy. The receiver field is initialised before
        // onCreate runs, so it is non-null at this point.
        registerReceiver(receiver, filter);

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(LoginActivity_TAG)) {
                LoginActivity.this.finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.morebutton:
                showLoginHistoryView();
                break;
            case R.id.tv_find_pwd:// 忘记密码
                startActivity(new Intent(this, FindPwdActivity01.class));

                break;
            case R.id.login:// 登录
                userName = login_loginaccount.getEditableText().toString();
                pwd = login_loginpassword.getContent();

                login_loginpassword.clearFocus();
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(login_loginpassword, InputMethodManager.SHOW_FORCED);
                // The last call hides the soft keyboard from the password field's window, so it is
                // closed before the toast or request that follows.
                im.hideSoftInputFromWindow(login_loginpassword.getWindowToken(), 0);


                // Only exactly empty strings are rejected; input made only of spaces passes this
                // check and is sent as is.
                if (!"".equals(userName) && !"".equals(pwd)) {
                    if (!PublicMethod.checkNet(this)) {
                        Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
                    } else {
                        toLogin();
                    }
                } else {
                    Toast.makeText(this, "请输入用户名或密码！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_register:// 注册
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "jinruzhuce");
                MobclickAgent.onEvent(this, "zhuce", map);
                startActivity(new Intent(this, RegisterActivity_01.class));
                break;
            case R.id.login_yk:// 游客访问
                startActivity(new Intent(this, WelcomeExperActivity.class));
                break;
        }
    }

    /**
     * Creates the DbAction on first use and returns the same instance afterwards; onDestroy closes
     * it only if it was created.
     */
    public DbAction getDb() {
        if (db == null) {
            db = new DbAction(this);
        }
        return db;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in findViewById; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        if (db != null) {
            db.closeDb();
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // Both the down and up events of the back key are consumed here, so the default back
        // handling never closes the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Acts only on the first key-down and ignores auto-repeats. For example, a press at
            // 10000 ms shows the toast and stores 10000. A second press at 11500 ms (1500 is not
            // over 2000) exits, while one at 12500 ms shows the toast again.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    & event.getRepeatCount() == 0) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(
                            getApplicationContext(),
                            "再按一次退出程序", Toast.LENGTH_SHORT)
                            .show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // Reports the process end to the analytics agent before finishing.
                    // System.exit(0) then stops the whole process, not just this screen.
                    MobclickAgent.onKillProcess(this);
                    this.finish();
                    ma.exit();
                    System.exit(0);
                }
            }
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;

    }

    /**
     * Builds the login request from the phone number as owner.ownerPhone, the password passed
     * through MD5Utils.MD5 as owner.pwd, and a token field. The 1 given to PublicMethod.post is
     * the message id that dealResult switches on, with this activity receiving the result.
     */
    private void toLogin() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "shoudongdenglu");
        MobclickAgent.onEvent(this, "denglu", map);
        RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        params.put("owner.ownerPhone", userName);
        params.put("owner.pwd", MD5Utils.MD5(pwd));
        PublicMethod.showLog("登陆账号== " + userName);
        PublicMethod
                .post(this, "https://cps.service.example/client/owner!login.action",
                        params, this, 1);
    }

    public void showLoginHistoryView() {
        // The history is read from the database only once per activity instance; later opens reuse
        // the list.
        if (loginBeanRsHistoryList == null) {
            this.db = this.getDb();
            loginBeanRsHistoryList = db.getAllFromCache();
        }
        PublicMethod.showLog("loginBeanRsHistoryList.size()=="
                + loginBeanRsHistoryList.size());
        // With no cached accounts the button does nothing.
        if (loginBeanRsHistoryList.size() != 0) {
            // The popup is as wide as login_layout_03 and is shown 2 pixels below it.
            final MyDropDownPopupWindow dropView = new MyDropDownPopupWindow(
                    this, login_layout_03.getWidth(),
                    LayoutParams.WRAP_CONTENT, loginBeanRsHistoryList);
            dropView.showAsDropDown(login_layout_03, 0, 2);
            dropView.setDealAccountCallback(new DealAccountCallback() {

                @Override
                public void deleteAccount(int position) {
                    // Deletes by the cached entry's id. Only when deletetoCache returns 2 is the
                    // entry also removed from the list and the popup refreshed; otherwise both
                    // stay unchanged and a toast is shown.
                    int result = db.deletetoCache(loginBeanRsHistoryList.get(
                            position).getId());
                    if (result == 2) {
                        loginBeanRsHistoryList.remove(position);
                        dropView.updateDropView();
                    } else {
                        PublicMethod.showToast(LoginActivity.this, "删除账号失败");
                    }
                }

                @Override
                public void chooseAccount(int position) {
                    // Choosing an entry fills only the phone field; the password still has to be
                    // typed.
                    login_loginaccount.setText(loginBeanRsHistoryList.get(
                            position).getOwnerPhone());
                    dropView.dismiss();
                }
            });
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void dealResult(int messageid, String result) {
        HashMap<String, String> map;
        switch (messageid) {
            case 1:
                // Dates in the response are parsed with the pattern yyyy-MM-dd HH:mm:ss.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

                // A null or empty body counts as a failed login.
                if (result != null && !"".equals(result)) {
                    // A body of exactly "104" is handled as wrong credentials and is never parsed
                    // as JSON.
                    if ("104".equals(result)) {
                        map = new HashMap<>();
                        map.put("type", "shoudongdenglushibai==>zhanghaomimacuowu");
                        MobclickAgent.onEvent(this, "denglu", map);
                        Toast.makeText(this, "用户名或密码错误！", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 将json字符串解析成LoginBeanRs对象
                        LoginBeanRs loginBeanRs;
                        try {
                            loginBeanRs = gson.fromJson(result,
                                    LoginBeanRs.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            PublicMethod.showJsonError(this);
                            return;
                        }
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The record's createDate is overwritten with the local time of this
                        // login, in the same pattern Gson uses.
                        loginBeanRs.setCreateDate(sd.format(new Date()));
                        db = this.getDb();
                        int cacheResult = db.logintoCache(loginBeanRs);
                        // The login state changes, push alias and move to MainActivity happen only
                        // when logintoCache returns 2. Any other value shows a server error toast
                        // and keeps this screen open.
                        if (cacheResult == 2) {
                            Toast.makeText(this, "登录成功！", Toast.LENGTH_SHORT)
                                    .show();

                            // The remember-me checkbox is read when the response arrives, not when
                            // the button was pressed.
                            if (loginRememberMeCheckBox.isChecked()) {
                                ma.setMemberLogin(true);
                            } else {
                                ma.setMemberLogin(false);
                            }
                            ma.setIsLogin(true);
                            ma.setLoginMessage(loginBeanRs);
                            // The role list is broadcast to MyReceiver only when present and
                            // non-empty. The cast requires the runtime list to be Serializable, or
                            // a ClassCastException is thrown.
                            if (loginBeanRs.getSpecialRoleList() != null && loginBeanRs.getSpecialRoleList().size() != 0) {
                                Intent intent = new Intent(this,
                                        MyReceiver.class);
                                intent.setAction("DENGLUWUYEFEIGUIZE");
                                intent.putExtra("specialRoleList", (Serializable) loginBeanRs.getSpecialRoleList());
                                sendBroadcast(intent);

                            }
                            ma.saveTopCommunityData(loginBeanRs.getRootCommunityData());//存入顶级小区信息
                            map = new HashMap<>();
                            map.put("type", "shoudongdengluchenggong");
                            MobclickAgent.onEvent(this, "denglu", map);
                            // Registers the owner id with PushManager as this device's alias.
                            PushManager.getInstance().bindAlias(this, loginBeanRs.getId());
                            startActivity(new Intent(this, MainActivity.class));
                            // Finishing removes the login screen, so going back from MainActivity
                            // does not return here.
                            this.finish();
                        } else {
                            map = new HashMap<>();
                            map.put("type", "shoudongdenglushibai");
                            MobclickAgent.onEvent(this, "denglu", map);
                            Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } else {
                    map = new HashMap<>();
                    map.put("type", "shoudongdenglushibai");
                    MobclickAgent.onEvent(this, "denglu", map);
                    Toast.makeText(this, "登录失败！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
