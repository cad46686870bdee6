/*
 * Shows the user's orders in two swipeable tabs, each an OrderItemFragment given its tab position
 * and this activity as its payment callback. A fragment hands over a pending WeChat payment id
 * through saveWxPayOutIdForTemp, which keeps it in outId until a payment-result broadcast arrives.
 * A result of "1" sends that id to the server through changeStatus, while Alipay results come in
 * through dealZhiFuBao and go straight to changeStatus. The server reply reaches dealResult under
 * message id 1, and a "0" reply schedules a restart of the activity, which also clears outId.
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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.callback.DealPayCallback;
import com.beltabex.dingding.community.fragment.OrderItemFragment;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.viewpagerindicator.TabPageIndicator;
import com.loopj.android.http.RequestParams;

import java.util.Date;

public class MyOrderActivity extends BaseFragmentActivity implements View.OnClickListener,DealPayCallback {
    public static final String tag = "MyOrderActivity";
    /**
     * Built from tag, so its value is "MyOrderActivity_CANCELACTION"; sending this broadcast makes
     * the receiver relaunch this activity.
     */
    public static String CANCELACTION = tag+"_CANCELACTION";
    /**
     * The length of this array sets the tab count and its entries the tab labels; each tab's index
     * is also the position handed to OrderItemFragment.
     */
    private String[] TITLE = {"待付款", "已付款"};

    private ImageView jzfw_top_layout_01;
    private TextView jzfw_top_layout_02;

    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private TabPageIndicator indicator;

    private BroadcastReceiver notifyReceiver;
    /**
     * Holds the WeChat payment id between saveWxPayOutIdForTemp and the result broadcast; it is
     * cleared on a failed result and when the restart message runs.
     */
    private String outId;
    private String jifen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_activity);
        initView();
    }

    private void initView() {
        jzfw_top_layout_01 = (ImageView)findViewById(R.id.jzfw_top_layout_01);
        jzfw_top_layout_02 = (TextView)findViewById(R.id.jzfw_top_layout_02);

        jzfw_top_layout_02.setText("商品订单");
        jzfw_top_layout_01.setOnClickListener(this);

        pager = (ViewPager)findViewById(R.id.pager);
        indicator = (TabPageIndicator)findViewById(R.id.indicator);
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The indicator is bound after the adapter is set so it can read getCount and getPageTitle
        // to build its tabs.
        indicator.setViewPager(pager);
        indicator.setVisibility(View.VISIBLE);

        notifyReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("com.dingding.wxpay.result2.action")){
                    if(intent != null && intent.getExtras() != null &&intent.getExtras().containsKey("result")){
                        // Only a result of "1" with a stored outId reports to the server; any
                        // other result, or a null outId, goes to the reset branch.
                        if(intent.getExtras().getString("result").equals("1") && outId != null){
                            PublicMethod.showLog(tag, new Date()+"收到微信支付成功消息广播 向服务器changestatus "+ outId);
                            // 3 is the WeChat pay client
                            changeStatus(3, outId);
                        }else{
                            outId = null;
                            PublicMethod.showLog(tag, new Date()+"收到微信支付失败消息广播 重置outid"+ outId);
                            HttpUtil.showErrorMsg(context, "微信支付未成功,错误代码:"+intent.getExtras().getInt("result"));
                        }
                    }
                }else if(intent.getAction().equals(CANCELACTION)){
                    // Starting a new MyOrderActivity with extra "finish" = 1 and then finishing
                    // this one swaps in a fresh instance.
                    Intent intentmain = new Intent (MyOrderActivity.this, MyOrderActivity.class);
                    intentmain.putExtra("finish", 1);
                    startActivity(intentmain);
                    finish();
                }


            }
        };
        // One receiver is registered under two filters; the single unregisterReceiver call in
        // onDestroy removes both registrations.
        registerReceiver(notifyReceiver, new IntentFilter("com.dingding.wxpay.result2.action"));
        registerReceiver(notifyReceiver, new IntentFilter(CANCELACTION));


    }

    /**
     * Posts the payment id and pay client with request id 1, so the server's reply is routed to
     * the messageid 1 branch of dealResult.
     */
    public void changeStatus(int paytype ,String paymentId){
        PublicMethod.showLog(tag, "changeStatus:"+paytype);
        RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        params.put("paymentSn", paymentId);
        params.put("payClient", paytype);

        PublicMethod.post(MyOrderActivity.this, "https://api.example/client/app_payment!changeStatus.action",params,this,1,true,true,"正在向服务器" +
                "确认订单状态");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jzfw_top_layout_01:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(notifyReceiver);

    }

    @Override
    public void dealResult(int messageid,String result) {
        super.dealResult(messageid, result);
        // An empty reply ends here with a toast, before any message id is checked.
        if(TextUtils.isEmpty(result)){
            PublicMethod.showToast(this, "获取信息失败 ");
            return;
        }

        switch (messageid) {
            case 1:
                // A reply of "0" counts as success, and mHandler restarts the activity 500 ms
                // later; any other reply text is shown as an error.
                if ("0".equals(result)) {
                    PublicMethod.showToast(this, "支付成功");
                    mHandler.sendEmptyMessageDelayed(FINISH, 500);
                } else {
                    HttpUtil.showErrorMsg(this, result);
                }
                break;
            default:


                break;

        }
    }
    /**
     * Message code used only between dealResult and mHandler.
     */
    private static final int FINISH = 10;
    // Restarts this activity so the order lists are reloaded
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case FINISH:
                    outId = null;
                    Intent intentmain = new Intent (MyOrderActivity.this, MyOrderActivity.class);
                    intentmain.putExtra("finish", 1);
                    startActivity(intentmain);
                    finish();
                    break;

            }

        }

    };
    /**
     * This overload has no payment id and does nothing; only the two-argument form reports to the
     * server.
     */
    @Override
    public void dealZhiFuBao(int paytype) {

    }
    @Override
    public void dealZhiFuBao(int paytype,String paymentid) {
        changeStatus(paytype,paymentid);
    }

    @Override
    public void saveWxPayOutIdForTemp(int paytype, String outid) {
        PublicMethod.showLog(new Date()+"列表页暂存微信支付outId "+ outid);
        // A second call made before the broadcast arrives replaces the earlier id, so only the
        // latest payment gets reported.
        outId = outid;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Always builds a new fragment; instantiateItem calls this only when no fragment with
            // the position's tag exists yet.
            return new OrderItemFragment(position,MyOrderActivity.this);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments are tagged with their position as a string, "0" or "1", so a page the
            // pager detached earlier is reattached rather than created again.
            OrderItemFragment fragment = (OrderItemFragment)fm.findFragmentByTag(String.valueOf(position));
            FragmentTransaction ft = fm.beginTransaction();
            if(fragment != null){
                ft.attach(fragment);
            }else{
                fragment = (OrderItemFragment)getItem(position);
                ft.add(container.getId(), fragment, String.valueOf(position));
            }
            // Each page is committed in its own transaction, and commitAllowingStateLoss lets the
            // commit go through even after the activity's state has been saved.
            ft.commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes TITLE directly, so it must stay below getCount.
            return TITLE[position];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
