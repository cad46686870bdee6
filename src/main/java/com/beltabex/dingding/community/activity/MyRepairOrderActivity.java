/*
 * Shows repair orders in two pager tabs, each a RepariOrderPayFragment created with "0" or "1". A
 * red tab label and a sliding half-width line mark the current page. The fragments report payments
 * through DealPayCallback: dealZhiFuBao confirms with the server at once, while a WeChat payment
 * first stores its outId and waits for a result broadcast. changeStatus posts the confirmation and
 * dealResult handles the reply; on success the screen restarts itself after 500 ms so both lists
 * load again.
 */
package com.beltabex.dingding.community.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.callback.DealPayCallback;
import com.beltabex.dingding.community.fragment.RepariOrderPayFragment;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyRepairOrderActivity extends BaseFragmentActivity implements View.OnClickListener,DealPayCallback {

	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;

	private TextView id_tv_wfk;
	private TextView id_tv_yfk;
	private ImageView mTabline;
	private ViewPager mViewPager;

	/**
	 * Half the screen width in pixels: both the tab line's width and the distance between tab
	 * positions. initTabLine sets it before initViewPager runs.
	 */
	private int mScreen1_2;
	/**
	 * Page the tab line measures from; updated in onPageSelected and by tab taps.
	 */
	private int mCurrentPageIndex;

	private List<Fragment> mDatas;
	private FragmentPagerAdapter mAdapter;
	private BroadcastReceiver notifyReceiver;
	/**
	 * outId of a WeChat payment waiting for its result broadcast; null means none is pending, and
	 * a success broadcast is then ignored.
	 */
	private String outId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_repair_order_activity);
		initButton();
		initTabLine();
		initViewPager();
		// Handles the WeChat payment result: "1" with a pending outId confirms the order with
		// payClient 3; any other result drops the outId and shows the code.
		notifyReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("result")){
	        		if(intent.getExtras().getString("result").equals("1") && outId!=null){
	        			PublicMethod.showLog(new Date()+"收到微信支付成功消息广播 向服务器changestatus "+outId);
	        			changeStatus(3,outId);
					}else{
						outId=null;
						PublicMethod.showLog(new Date()+"收到微信支付失败消息广播 重置outid"+outId);
						HttpUtil.showErrorMsg(context, "微信支付未成功,错误代码:"+intent.getExtras().getString("result"));
					}
				}
	        }
	    };
		// Registered here and unregistered in onDestroy; the pair must stay balanced or Android
		// reports a leaked receiver.
		registerReceiver(notifyReceiver, new IntentFilter("com.dingding.wxpay.result.action"));
	}
	/**
	 * Message 10 is sent 500 ms after a confirmed payment. It clears outId, starts a new instance
	 * of this screen with extra finish=1 and closes this one, so the lists are fetched again.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                	outId=null;
					Intent intent = new Intent(MyRepairOrderActivity.this, MyRepairOrderActivity.class);
					intent.putExtra("finish", 1);
					startActivity(intent);
					finish();
                    break;
                default:
                    break;
            }
        }
    };
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(notifyReceiver);
	}
	private void initButton() {
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("上门订单");
		jzfw_top_layout_01.setOnClickListener(this);
		id_tv_wfk = (TextView) findViewById(R.id.id_tv_wfk);
		id_tv_yfk = (TextView) findViewById(R.id.id_tv_yfk);
		
		id_tv_wfk.setOnClickListener(this);
		id_tv_yfk.setOnClickListener(this);

	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// With two pages, a limit of 1 keeps both fragments alive.
		mViewPager.setOffscreenPageLimit(1);
		mDatas = new ArrayList<Fragment>();

		RepariOrderPayFragment wfkFragment = RepariOrderPayFragment
				.newInstance("0",this);
		RepariOrderPayFragment yfkFragment = RepariOrderPayFragment
				.newInstance("1",this);
		
		mDatas.add(wfkFragment);
		mDatas.add(yfkFragment);

		// Both fragments are built once in mDatas and returned by index, so getItem always hands
		// out the same two instances.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mDatas.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				resetTextView();
				switch (position) {
				case 0:
					id_tv_wfk.setTextColor(Color.parseColor("#FF0000"));
					break;
				case 1:
					id_tv_yfk.setTextColor(Color.parseColor("#FF0000"));
					break;
				}
				mCurrentPageIndex = position;
			}

			// Moves the tab line with the finger: the margin is the current page's start plus the
			// dragged fraction. With a 1080-pixel screen (mScreen1_2 540), dragging from page 0 at
			// offset 0.25 gives 135. Dragging back from page 1 (position 0, offset 0.75) gives 540
			// + (0.75 - 1) × 540 = 405.
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Log.e("TAG", position + " , " + positionOffset + " , " + positionOffsetPixels);
				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabline
						.getLayoutParams();

				if (mCurrentPageIndex == 0 && position == 0)// 0->1
				{
					lp.leftMargin = (int) (positionOffset * mScreen1_2 + mCurrentPageIndex
							* (mScreen1_2));
				} else if (mCurrentPageIndex == 1 && position == 0) // 1->0
				{
					lp.leftMargin = (int) (mCurrentPageIndex * (mScreen1_2) + (positionOffset - 1)
							* (mScreen1_2));
				} else if (mCurrentPageIndex == 1 && position == 1) // 1->2
				{
					lp.leftMargin = (int) (mCurrentPageIndex * (mScreen1_2) + mScreen1_2
							* (positionOffset));
				} else if (mCurrentPageIndex == 2 && position == 1) // 2->1
				{
					lp.leftMargin = (int) (mCurrentPageIndex * (mScreen1_2) + (positionOffset - 1)
							* (mScreen1_2));
				}
				mTabline.setLayoutParams(lp);
			}

			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Reply to changeStatus, which posts with message id 1. A result of "0" means success, any
	 * other text is shown as an error, and an empty reply shows a generic failure toast.
	 */
	public void dealResult(int messageid,String result) {
		super.dealResult(messageid,result);
		if(!TextUtils.isEmpty(result)){
            switch(messageid){
            case 1:
            	if("0".equals(result)){
            		PublicMethod.showToast(this, "支付成功");
            		mHandler.sendEmptyMessageDelayed(10, 500);
            	}else{
            		HttpUtil.showErrorMsg(this, result);
            	}

            	break;
            }
		}else{
			PublicMethod.showToast(this, "获取信息失败 ");
		}
	}
    public void dealZhiFuBao(int index) {
    	
	}
    /**
     * Non-WeChat path: the caller's index goes straight to the server as payClient.
     */
    public void dealZhiFuBao(int index,String outId) {
    	changeStatus(index,outId);
	}
	/**
	 * Only stores the id; the confirmation is sent later from the result broadcast.
	 */
	public void saveWxPayOutIdForTemp(int index,String outId) {
		PublicMethod.showLog(new Date()+"列表页暂存微信支付outId "+outId);
		this.outId=outId;
	}
	/**
	 * Sends the payment id and client index; the reply comes back to dealResult with message id 1.
	 */
	private void changeStatus(int index,String outId) {
		System.out.println("changeStatus:"+index+" **************************");
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("paymentSn",outId);
		params.put("payClient",index);
		PublicMethod
				.post(this,
						"https://zhsq.community-app.example/client/app_payment!changeStatus.action", params,
						this, 1, true, true, "正在向服务器确认订单状态");
	}

	private void initTabLine() {
		mTabline = (ImageView) findViewById(R.id.id_iv_tabline);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// e.g. a 1080-pixel-wide display gives 540, so the line covers exactly one tab.
		mScreen1_2 = outMetrics.widthPixels / 2;
		android.view.ViewGroup.LayoutParams lp = mTabline.getLayoutParams();
		lp.width = mScreen1_2;
		mTabline.setLayoutParams(lp);
	}

	/**
	 * A tap on the other tab also fires onPageSelected, which blackens both labels before painting
	 * the new one; the color set here repeats that red.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		case R.id.id_tv_wfk:
			mViewPager.setCurrentItem(0);
			id_tv_wfk.setTextColor(Color.parseColor("#FF0000"));
			mCurrentPageIndex=0;
			break;
		case R.id.id_tv_yfk:
			mViewPager.setCurrentItem(1);
			id_tv_yfk.setTextColor(Color.parseColor("#FF0000"));
			mCurrentPageIndex=1;
			break;
		}
	}

	/**
	 * Both labels go back to black before onPageSelected paints the selected one red.
	 */
	protected void resetTextView() {
		id_tv_wfk.setTextColor(Color.BLACK);
		id_tv_yfk.setTextColor(Color.BLACK);
	}

}
