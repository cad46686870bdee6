/*
 * Base FragmentActivity that gives subclasses shared setup: onCreate removes the title bar and
 * caches the application object, screen metrics, default SharedPreferences, a loading dialog and
 * the ImageLoader singleton. Click, view, event and response callbacks are empty hooks for
 * subclasses to override. showLoadingDialog and dismissLoadingDialog post their work to the UI
 * thread, so they can be called from other threads. onDestroy dismisses the dialog, and the back
 * key always finishes the activity.
 */
package com.beltabex.dingding.community.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.callback.DealResponseCallback;
import com.beltabex.dingding.community.dialog.LoadingDialog;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用于封装activity一些共用的东西
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
		DealResponseCallback {

	public BaseApplication ma;
	/**
	 * 程序运行哪个类的标志,针对继承的类而言
	 */
	public String sunClassExtendsFlag;
	/**
	 * 获取手机屏幕一度量
	 */
	public DisplayMetrics dm;
	/**
	 * 获取存储参数的SharedPreferences
	 */
	public SharedPreferences myPreference;

	protected LoadingDialog mLoadingDialog;//等待框
	public ImageLoader imageLoader;// 网络图片加载器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, which subclasses do after
		// calling super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // Activity
		// 清除标题栏
		ma = (BaseApplication) getApplication();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		PublicMethod.showLog("dm.density==>" + dm.density);
		myPreference = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		
		// The dialog only exists after onCreate, so showing or dismissing it before then would hit
		// a null field.
		mLoadingDialog = new LoadingDialog(this, "玩命加载中");
		//获取异步加载链接的实例
		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 加载子控件
	 */
	protected void initViews() {
	}

	/**
	 * 加载事件
	 */
	protected void initEvents() {
	}

	public void dealResult(final int messageid, final String result) {
	}

	public void dealResultWithStringParam(final int messageid,
			final String param, final String result) {
	}


	// 设置返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key after finishing, so the default back handling does
		// not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 显示进度条
	 * 
	 * @param text
	 */
	public void showLoadingDialog(final String text) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null text keeps the dialog's current text, initially the one given at
				// construction.
				if (text!=null) {
					mLoadingDialog.setText(text);
				}
				// Exceptions thrown by show are printed rather than propagated, so a failed
				// display does not crash the caller.
				try {
					if (!mLoadingDialog.isShowing()) {
						mLoadingDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 取消进度条的显示
	 */
	public void dismissLoadingDialog() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		});
	}
	
	// 系统函数
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissal is posted through runOnUiThread, as in dismissLoadingDialog, and only happens
		// if the dialog is still showing.
		dismissLoadingDialog();
	}

}
