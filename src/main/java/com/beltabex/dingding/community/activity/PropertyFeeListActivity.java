/*
 * Shows fee records in two tabs, unpaid and paid, each a JiaoFeeFragment built from the request
 * URLs passed in the launching Intent, and confirms mobile payments with the server. A pending
 * WeChat payment id arrives through saveWxPayOutIdForTemp, survives recreation through the saved
 * state, and is used when the ACTION broadcast reports the outcome. Results passed to dealZhiFuBao
 * take the same route. Both paths call changeStatus, whose reply is handled in dealResult, and a
 * confirmed payment relaunches this screen with the same extras so both lists reload. The receiver
 * is registered in onCreate and released in onDestroy.
 */
package com.beltabex.dingding.community.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.callback.DealPayCallback;
import com.beltabex.dingding.community.fragment.JiaoFeeFragment;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.ViewPagerNoScroll;
import com.beltabex.dingding.community.viewpagerindicator.TabPageIndicator;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//物业费列表
public class PropertyFeeListActivity extends BaseFragmentActivity implements View.OnClickListener ,DealPayCallback{
	private ViewPagerNoScroll pager;
	private TabPageIndicator indicator;
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	/**
	 * Tab titles. getItem matches them by text to pick the payment status, so renaming a title
	 * without updating getItem leaves that tab's status as an empty string.
	 */
	private String[] BMSTRTITLE = {"未支付", "已支付"};
	private List<Boolean> list;
	private List<String> strList;
	private String httpUrl;
	private String delHttpUrl;
	private String title;
	private static final String UNPAY = "0";//未支付
	private static final String PAY = "1";//已支付
	/**
	 * Reply body that dealResult treats as a confirmed payment after changeStatus.
	 */
	private static final String SUCCESS = "0";//支付完成
	public static final String HTTP_URL = "httpUrl";
	public static final String DEL_HTTP_URL = "del_httpUrl";
	public static final String TITLE = "title";
	
	public static final String ACTION = "PAY_PropertyFeeListActivityACTION";
	private String outId; // 暂存的微信支付订单标识
	/**
	 * What value handled by mHandler; it is posted only from dealResult after a successful
	 * confirmation.
	 */
	private static final int FINISH = 10;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH:
				
				// 微信支付成功后 刷新列表 ....
				outId = null;
				// Relaunches this same screen with the original three extras plus finish=1 and
				// closes the current one, so both tabs are rebuilt and fetch fresh lists.
				Intent intent = new Intent(PropertyFeeListActivity.this, PropertyFeeListActivity.class);
				intent.putExtra(HTTP_URL, httpUrl);
				intent.putExtra(DEL_HTTP_URL, delHttpUrl);
				intent.putExtra(TITLE, title);
				intent.putExtra("finish", 1);
				startActivity(intent);
				PropertyFeeListActivity.this.finish();
				
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_fee_listview);
		// All three extras are read once here and reused by every fragment and by the relaunch
		// after payment.
		httpUrl = getIntent().getStringExtra(HTTP_URL);
		delHttpUrl = getIntent().getStringExtra(DEL_HTTP_URL);
		title = getIntent().getStringExtra(TITLE);
		if (savedInstanceState != null) {// 重建后仍能确认暂存的微信支付
			outId = savedInstanceState.getString("outId");
		}
		initView();
		// Registered here and unregistered in onDestroy. The two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		registerReceiver(notifyReceiver, new IntentFilter(ACTION));
	}

	private void initView() {
		list = new ArrayList<Boolean>();
		strList = new ArrayList<String>();
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText(title);
		jzfw_top_layout_01.setOnClickListener(this);
		pager = (ViewPagerNoScroll) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The pager gets its adapter before the indicator is attached, so the indicator can read
		// the page count and titles.
		FragmentPagerAdapter adapter=new TabPageIndicatorAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		}
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		private FragmentManager fm;

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			String paymentStatus = "";
			// Example: position 1 is "已支付", so the fragment gets status "1". A title matching
			// neither string keeps the empty status.
			if ("未支付".equals(BMSTRTITLE[position])) {
				paymentStatus = UNPAY;
			} else if ("已支付".equals(BMSTRTITLE[position])) {
				paymentStatus = PAY;
			}

			// Creates a new fragment on every call. instantiateItem calls it only when no fragment
			// tagged with this position exists yet.
			fragment = new JiaoFeeFragment(httpUrl, delHttpUrl, paymentStatus,PropertyFeeListActivity.this);

			return fragment;
		}

		// 重写instantiateItem方法
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 获取fragment的tag值
			String fragmentTagName = position + "";

			// 通过findFragmentByTag方法来找到fragment
			JiaoFeeFragment fragment = (JiaoFeeFragment) this.fm
					.findFragmentByTag(fragmentTagName);

			// Fragments are tagged with their position as text, "0" or "1", so one already held by
			// the FragmentManager, for example after recreation, is reattached instead of added
			// twice.
			FragmentTransaction ft = fm.beginTransaction();

			if (fragment != null) {
				// 如果找到,则重新显示Fragment
				ft.attach(fragment);
			} else {
				// 如果未找到,则重新调用getItem来重新创建
				fragment = (JiaoFeeFragment) this.getItem(position);

				// 把Fragment添加到事务中
				ft.add(container.getId(), fragment, fragmentTagName);
			}

			// Commits right away, even after the state has been saved, so a late instantiation
			// does not throw. Changes made at that point may be missing from the saved state.
			ft.commitAllowingStateLoss();

			return fragment;
		}

		// 销毁item
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 调用父类的方法来销毁item
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			// Two tabs, one per title.
			return BMSTRTITLE.length;
		}

		// 重写这个方法就可以把列表的文字显示出来了
		@Override
		public CharSequence getPageTitle(int position) {
			return BMSTRTITLE[position];
		}

	}
		/**
		 * Request id passed with the confirmation post; dealResult switches on it to recognise the
		 * reply.
		 */
		private static final int WXPAY = 1;
		
		/**
		 * Posts the payment serial and client code for confirmation and shows a progress message
		 * while waiting. The broadcast path always passes client code 3.
		 */
		private void changeStatus(int payClient,String paymentSn) {
			System.out.println("changeStatus:" + payClient + " **************************");
			RequestParams params = new RequestParams();
			params.put("token", "YOUR_TOKEN");
			params.put("paymentSn", paymentSn);
			params.put("payClient", payClient);
			PublicMethod.post(this, "https://community.example/client/app_payment!changeStatus.action", params, this, WXPAY, true, true, "正在向服务器确认订单状态");
		}
	
	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		// An empty reply, for any request id, shows a generic failure toast instead.
		if (!TextUtils.isEmpty(result)) {
			switch (messageid) {
			case WXPAY:
				if (SUCCESS.equals(result)) {
					PublicMethod.showToast(this, "支付成功");
					// The relaunch runs 500 ms after the success toast is shown.
					mHandler.sendEmptyMessageDelayed(FINISH, 500);
				} else {
					HttpUtil.showErrorMsg(this, result);
				}
				break;
			default:
				break;
			}
		} else {
			PublicMethod.showToast(this, "获取信息失败 ");
		}
	}
	
	
	@Override
	public void dealZhiFuBao(int payClient) {
		
	}
	@Override
	public void dealZhiFuBao(int payClient, String result) {
		// The string result is passed on as the payment serial to confirm.
		changeStatus(payClient, result);
	}
	@Override
	public void saveWxPayOutIdForTemp(int payClient, String outId) {
		PublicMethod.showLog(new Date() + "列表页暂存微信支付outId " + outId);
		// The id is only stored here. Confirmation waits until the ACTION broadcast arrives.
		this.outId = outId;
	}
	
	BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION)) {
				// A broadcast without a result extra is ignored.
				if (intent != null && intent.getExtras() != null
						&& intent.getExtras().containsKey("result"))
					if (intent.getExtras()
							.getString("result").equals(PAY)&&outId!=null) {
						PublicMethod.showLog(new Date() + "收到微信支付成功消息广播 向服务器changestatus " + outId);
						changeStatus(3, outId);
					} else {
						outId = null;
						PublicMethod.showLog(new Date() + "收到微信支付失败消息广播 重置outid" + outId);
						HttpUtil.showErrorMsg(context, "微信支付未成功,错误代码:" + intent.getExtras().getInt("result"));
					}
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending id across recreation; onCreate reads it back under the same key.
		outState.putString("outId", outId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(notifyReceiver);
	}


}
