/*
 * Runs a daily lottery: it shows the user's current points, lets them draw once, and shows the won
 * points in a dialog. getJifen loads the points total into tv_dqjf when the screen opens and again
 * after a successful draw. choujiang posts the draw request with message id 1. dealResult turns
 * the reply into a dialog or a toast, and in both cases it locks the draw button for as long as
 * this screen stays open.
 */
package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.DefaultResultBean;
import com.beltabex.dingding.community.dialog.ChouJiangResultDialog;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ChouJiangActivity extends BaseOnlyActivity {
	
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02,tv_commit,tv_dqjf;
	/**
	 * Last points total shown; the failure handler shows it again unchanged.
	 */
	private String jifen;
	private String todayNum;
	private ChouJiangResultDialog resultDialog;//抽奖结果对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choujiang);
		initView();
	}
	private void initView() {
		// Built once up front and reused for every result; its window is sized before it is ever
		// shown.
		resultDialog=new ChouJiangResultDialog(this, todayNum);
		Window dialogWindow = resultDialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = resultDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Sized from the default display, so a 1080 x 1920 screen gives a dialog 810 wide and 1152
		// high.
		p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6，根据实际情况调整
		p.width = (int) (d.getWidth() * 0.75); // 宽度设置为屏幕的0.75，根据实际情况调整
		dialogWindow.setAttributes(p);
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("每日抽奖");
		jzfw_top_layout_01.setOnClickListener(this);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);
		tv_dqjf = (TextView) findViewById(R.id.tv_dqjf);
		getJifen(tv_dqjf);
	}
	/**
	 * 获取积分
	 */
	private void getJifen(final TextView my_account) {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerPhone", BaseApplication.getInstance()
				.getLoginMessage().getOwnerPhone());
		HttpUtil.post("https://shop.example/client/owner!getTotalIntegral.action", params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String result) {
						// A null or empty body is shown as 0 points rather than as a blank field.
						if (result != null && !"".equals(result)) {
							jifen = result;
						} else {
							jifen = "0";
						}
						my_account.setText(jifen);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString,Throwable throwable) {
						if (responseString != null){
							HttpUtil.showErrorMsg(ChouJiangActivity.this, responseString);	
						}
						// On failure the field keeps the previous total.
						my_account.setText(jifen);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			choujiang();
			break;
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 进行抽奖
	 */
	private void choujiang(){
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		// The draw is tied to the logged-in owner's id, while getJifen identifies the owner by
		// phone.
		params.put("owner.id", BaseApplication.getInstance().getLoginMessage()
				.getId());
		PublicMethod.post(ChouJiangActivity.this, "http://community.example/client/owner!everyDay.action", params, ChouJiangActivity.this, 1, true, true, "正在抽奖请稍后...");
	}
	/**
	 * 获取抽奖结果
	 */
	@Override
	public void dealResult(int messageid, String result) {
		switch (messageid) {
		case 1:
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			final DefaultResultBean bean = gson.fromJson(result, DefaultResultBean.class);
			// Parsing gave nothing; the button keeps its listener, so the user can tap it again.
			if (bean == null) {
				PublicMethod.showToast(this, "获取信息失败");
				break;
			}
			if (bean.getStatus() != null && "success".equals(bean.getStatus())) {
				// The dialog work is posted to the UI thread; the message field carries the points
				// won.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (bean.getMessage()!=null) {
							resultDialog.getTextView().setText("恭喜获得 "+bean.getMessage()+" 积分");
						}
						// Showing a dialog can throw when the window cannot host it; the exception
						// is only logged, so the screen keeps running.
						try {
							if (!resultDialog.isShowing()) {
								resultDialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Reloads the total so it includes the points just won.
				getJifen(tv_dqjf);
				// Removing the listener leaves the button looking the same but makes further taps
				// do nothing.
				tv_commit.setOnClickListener(null);
				tv_commit.setText("今日已抽奖");
			}
			else{
			// Any status other than success is treated as already having drawn today, and the
			// button is locked the same way.
			Toast.makeText(this, "每天只能进行一次抽奖!", Toast.LENGTH_LONG).show();
				tv_commit.setOnClickListener(null);
				tv_commit.setText("今日已抽奖");
			}
			break;
		}
	}
}
