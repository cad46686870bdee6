/*
 * Shows a splash screen, refreshes its welcome image from the server, and after a fixed delay
 * sends the user to the guide, login or main screen. init reads a preferences file to decide
 * between first run and later runs, then posts a delayed message to mHandler. That message leads
 * to goGuide, goHome, or an automatic login through toLogin. Server replies reach dealResult by
 * request id: id 1 updates the community title and splash image, and id 2 caches the login and
 * schedules message 777. dealWithGeTuiMsg handles message 777 by forwarding notification extras to
 * MainActivity or by opening it directly through goIndex.
 */
package com.beltabex.dingding.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltabex.dingding.community.activity.BaseOnlyActivity;
import com.beltabex.dingding.community.activity.GuideActivity;
import com.beltabex.dingding.community.activity.LoginActivity;
import com.beltabex.dingding.community.activity.MainActivity;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.CommunityBeanRs;
import com.beltabex.dingding.community.bean.LoginBeanRs;
import com.beltabex.dingding.community.db.DbAction;
import com.beltabex.dingding.community.db.SpecialRoleAction;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.CustomUtils;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SplashActivity extends BaseOnlyActivity {

	private static final String tag = "SplashActivity";

	/**
	 * Set in init from the stored flag, which defaults to true, so it is true only until the first
	 * launch clears that flag.
	 */
	private boolean isFirstIn = false;

	/**
	 * Message codes handled by mHandler; message 777 is posted and handled as a literal rather
	 * than a constant.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	// 延迟3秒
	private static final long SPLASH_DELAY_MILLIS = 3000;

	private ImageView imageView;

	private Animation alphaAnimation = null;

	/**
	 * Defaults to 1 when no version code was ever stored, and serves only to decide whether the
	 * stored code must be rewritten.
	 */
	private int lastVersionCode;

	/**
	 * One preferences file holds both the first-run flag and the last seen VersionCode.
	 */
	public static final String SHAREDPREFERENCES_NAME = "first_pref";
	private boolean isGeTuiMsgInTo = false;

	/**
	 * Holds the last parsed reply to request 1, which carries the community name and welcome image
	 * URL.
	 */
	private CommunityBeanRs communityBeanRs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		MobclickAgent.openActivityDurationTrack(false);
		AnalyticsConfig.enableEncrypt(true);

		// 注册推送
		PushManager.getInstance().initialize(getApplicationContext());

		// The splash URL saved from an earlier run is shown at once, with the bundled splash
		// drawable as placeholder and failure image; getWelImg may replace it when the server
		// replies.
		imageView = findViewById(R.id.welcome_image_view);

		// 设置默认图片
		ImageLoader.getInstance().displayImage(
				PublicMethod.getImgurl(false, BaseApplication.getInstance()
						.getSplshImg()), imageView,
				BitmapHelp.getDisplayImageOptions(R.drawable.splash,
						R.drawable.splash),
				new AnimateFirstDisplayListener(null), new JinduListentner(null));

		// 获取欢迎页
		getWelImg();

		// Fill-after keeps the view at the animation's final alpha once it ends, instead of
		// snapping back.
		alphaAnimation = AnimationUtils.loadAnimation(this,
				R.anim.welcome_alpha);
		alphaAnimation.setFillEnabled(true);
		alphaAnimation.setFillAfter(true);

		imageView.setAnimation(alphaAnimation);

		init();

	}

	/**
	 * Created as a field while the activity is built on the main thread, so its messages run on
	 * the main looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				// An automatic login is tried only when ma.isLogin() and ma.isMemberLogin() are
				// both true and the network is up. Every other case opens LoginActivity; for
				// example, logged in, member, offline shows a toast and then calls goHome.
				if (ma.isLogin()) {
					if (ma.isMemberLogin()) {
						if (!PublicMethod.checkNet(SplashActivity.this)) {
							Toast.makeText(SplashActivity.this, "网络连接不可用!",
									Toast.LENGTH_SHORT).show();
							goHome();
						} else {
							PublicMethod.showLog(tag, "toLogin():");
							toLogin();
						}
					} else {
						goHome();
					}
				} else {
					goHome();
				}
				break;
			case GO_GUIDE:
				goGuide();
				break;
			// Posted by dealResult three seconds after a login reply with authFlag 0.
			case 777:
				dealWithGeTuiMsg();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 处理个推消息
	 */
	private void dealWithGeTuiMsg() {
		// Extras on the launch intent come from a tapped push notification. In that case
		// MainActivity is started first, and one second later a broadcast carrying the type and id
		// is sent and the splash finishes. Without extras, goIndex opens MainActivity directly.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			//杀死应用之后点击消息推送，重新启动应用，进入欢迎页的处理方式
			PublicMethod.showLog(tag, "应用关闭之后点击消息推送重新启动应用进入欢迎页");
			
			final String type = bundle.getString("type");
			final String id = bundle.getString("id");
			PublicMethod.showLog(tag, "type:" + type + " id:" + id);
			
			isGeTuiMsgInTo = true;
			
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, MainActivity.class);
			
			// finish runs inside the delayed task, so the splash stays alive until the broadcast
			// has been sent.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 发广播
					Intent intent = new Intent("com.dindin.community.notifyevent");
					intent.putExtra("type", type);
					intent.putExtra("id", id);
					sendBroadcast(intent);
					PublicMethod.showLog(tag, "向主页发广播");
					finish();
				}
			}, 1000);
			
			// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			goIndex();
		}
	}

	private void toLogin() {
		// Logs an analytics event, then posts the phone and pwd held in the application's login
		// message; the reply returns to dealResult as request 2.
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("type", "zidongdenglu");
		MobclickAgent.onEvent(this, "denglu", hashmap);

		RequestParams rp = new RequestParams();
		rp.put("token", "YOUR_API_TOKEN");
		rp.put("owner.ownerPhone", BaseApplication.getInstance()
				.getLoginMessage().getOwnerPhone());
		rp.put("owner.pwd", BaseApplication.getInstance().getLoginMessage()
				.getPwd());
		PublicMethod.post(SplashActivity.this,
				"https://cps.community.example/client/owner!login.action", rp,
				SplashActivity.this, 2);
	}

	private void init() {
		// 读取SharedPreferences中需要的数据
		// 使用SharedPreferences来记录是否首次运行及版本号
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);

		// 读取上次记录的版本号，没有则默认为1
		lastVersionCode = preferences.getInt("VersionCode", 1);

		// 版本号变化时记录当前版本号
		int versionCode = CustomUtils.getVersionCode(SplashActivity.this);
		// The version code is written only when it changed; for example, stored 3 and current 4
		// writes 4, while a first install compares against the default 1.
		if (lastVersionCode != versionCode) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("VersionCode",
					CustomUtils.getVersionCode(SplashActivity.this));
			editor.commit();
		}

		// The flag is cleared as soon as GO_GUIDE is scheduled, so the guide appears on one launch
		// only, even if the user leaves before it opens.
		isFirstIn = preferences.getBoolean("isFirstIn", true);

		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
		if (!isFirstIn) {
			// 3秒后发送GO_HOME消息
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
			// 取消标记，以后从SharedPreferences中读取到的就是false
			preferences.edit().putBoolean("isFirstIn", false).commit();
		}
	}

	/**
	 * Opens LoginActivity despite the name, and finishes the splash so Back does not return to it.
	 */
	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		SplashActivity.this.startActivity(intent);
		SplashActivity.this.finish();
	}

	private void goIndex() {
		// Reached only through message 777, after a login reply with authFlag 0, and binds the
		// push alias to the id from ma's login message before MainActivity opens.
		PushManager.getInstance().bindAlias(this, ma.getLoginMessage().getId());
		
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		SplashActivity.this.startActivity(intent);
		SplashActivity.this.finish();
	}

	/**
	 * Created lazily by getDb and closed in onDestroy only if it was ever created.
	 */
	private DbAction db = null;

	public DbAction getDb() {
		if (db == null) {
			db = new DbAction(this);
		}
		return db;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending GO_HOME, GO_GUIDE or 777 message, so no screen is started after the
		// splash is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (db != null) {
			db.closeDb();
		}
	}

	/**
	 * Request id 1; the reply is parsed in dealResult into communityBeanRs.
	 */
	private void getWelImg() {
		RequestParams rp = new RequestParams();
		rp.put("token", "YOUR_API_TOKEN");
		PublicMethod.post(SplashActivity.this,
				"http://cps.community.example/client/wel_img!getWelImg.action",
				rp, SplashActivity.this, 1, false, false, null);
	}

	private SpecialRoleAction specialRoleAction = null;

	@Override
	public void dealResult(int messageid, String result) {
		// The superclass sees every reply before the per-request handling below.
		super.dealResult(messageid, result);

		switch (messageid) {
		case 1:
			try {
				// A null reply leaves the bundled splash drawable as the view background.
				if (null != result) {
					Gson gson = new Gson();
					communityBeanRs = gson
							.fromJson(result, CommunityBeanRs.class);
					if (null != communityBeanRs
							&& null != communityBeanRs.getCommunityName()) {
						// 小区名称
						BaseApplication.getInstance().setCommunityTitle(
								communityBeanRs.getCommunityName());
					}
					if (null != communityBeanRs
							&& null != communityBeanRs.getWelImg()) {
						String savedImgUrl = BaseApplication.getInstance()
								.getSplshImg();
						// A new URL is saved and displayed only when it differs from the saved
						// one, so an unchanged image is not loaded twice.
						if (!"".equals(savedImgUrl)
								&& communityBeanRs.getWelImg().equals(savedImgUrl)) {

						} else {
							BaseApplication.getInstance().setSplshImg(
									communityBeanRs.getWelImg());
							// 设置默认图片
							ImageLoader
									.getInstance()
									.displayImage(
											PublicMethod.getImgurl(false,
													communityBeanRs.getWelImg()),
											imageView,
											BitmapHelp
													.getDisplayImageOptions(
															R.drawable.splash,
															R.drawable.splash),
											new AnimateFirstDisplayListener(
													null),
											new JinduListentner(null));
						}
					}
				} else {

					// 设置默认图片
					imageView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.splash));
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				PublicMethod.showJsonError(this);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			break;
		// 登录
		case 2:
			try {
				GsonBuilder gsonb = new GsonBuilder();
				// Matches the pattern the login reply uses for its Date fields.
				gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
				Gson gson = gsonb.create();
				if (null != result) {
					// The literal reply "104" is treated as bad credentials: a toast is shown and
					// LoginActivity opens.
					if("104".equals(result)) {
						HashMap<String, String> hashmap = new HashMap<String, String>();
						hashmap.put("type", "shoudongdenglushibai==>zhanghaomimacuowu");
						MobclickAgent.onEvent(this, "denglu", hashmap);
						 Toast.makeText(SplashActivity.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
						 goHome();
					} else {
						LoginBeanRs loginBeanRs = gson.fromJson(result,
								LoginBeanRs.class);
						// With authFlag 0, the login gets the current time as its createDate and
						// is cached. ma's state and the special roles are updated only when
						// logintoCache returns 2. In both cases message 777 follows after the
						// splash delay.
						if (loginBeanRs.getAuthFlag() == 0) {
							SimpleDateFormat sd = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							loginBeanRs.setCreateDate(sd.format(new Date()));
							db = getDb();
							int flag = db.logintoCache(loginBeanRs);
							specialRoleAction = new SpecialRoleAction(this);
							if (flag == 2) {
								ma.setIsLogin(true);
								ma.setLoginMessage(loginBeanRs);

								// Special roles are written only for a non-empty list, opening the
								// role database just around the insert.
								if (null != loginBeanRs.getSpecialRoleList()
										&& loginBeanRs.getSpecialRoleList()
												.size() != 0) {
									specialRoleAction.openDb();
									try {
										specialRoleAction
												.insertSpecial(loginBeanRs
														.getSpecialRoleList());
										specialRoleAction.closeDb();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// Runs for every cache result of 2, even when the role list is
								// empty.
								ma.saveTopCommunityData(loginBeanRs
										.getRootCommunityData());

							} else {
								Toast.makeText(SplashActivity.this, "服务器异常",
										Toast.LENGTH_SHORT).show();
							}
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("type", "zidongdengchenggong");
							MobclickAgent.onEvent(this, "denglu", hashmap);
							// Posted even when caching failed with a result other than 2, so
							// notification handling still proceeds.
							mHandler.sendEmptyMessageDelayed(777, SPLASH_DELAY_MILLIS);
						} else {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("type", "zidongdenglushibai");
							MobclickAgent.onEvent(this, "denglu", hashmap);
							goHome();
						}
					}
				} else {
					// A null login reply counts as a failed automatic login and falls back to
					// LoginActivity.
					HashMap<String, String> hashmap = new HashMap<String, String>();
					hashmap.put("type", "zidongdenglushibai");
					MobclickAgent.onEvent(this, "denglu", hashmap);
					goHome();
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				PublicMethod.showJsonError(this);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/**
	 * Shown only on the launch where isFirstIn was still true.
	 */
	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		SplashActivity.this.startActivity(intent);
		SplashActivity.this.finish();
	}

}
