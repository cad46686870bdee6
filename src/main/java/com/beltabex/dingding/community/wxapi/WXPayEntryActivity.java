/*
 * Receives the WeChat payment callback. onCreate and onNewIntent pass the current intent to the
 * IWXAPI, which calls back onResp. onResp shows a cancel, error or success message in zhifutext
 * and posts a delayed message to myHandler. One second later the handler either broadcasts a
 * failure result or, on success, routes by getPayIndex() to a result screen or an in-package
 * broadcast, and then closes this activity. zhifutext must be bound before any intent is handled,
 * since onResp writes to it.
 */
package com.beltabex.dingding.community.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseOnlyActivity;
import com.beltabex.dingding.community.activity.GouWuCheOrderActivity;
import com.beltabex.dingding.community.activity.MyOrderDetailActivity;
import com.beltabex.dingding.community.activity.MyRepairOrderDetailActivity;
import com.beltabex.dingding.community.activity.PayParkingFeeActivity;
import com.beltabex.dingding.community.activity.PayPropertyFeeActivity;
import com.beltabex.dingding.community.activity.PersonalRepairDaShang;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseOnlyActivity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent; it turns an incoming intent into onReq or
     * onResp calls on this activity.
     */
    private IWXAPI api;
    /**
     * Status line that shows the payment outcome for about one second before the activity closes.
     */
    private TextView zhifutext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // Bound before handleIntent below, because the onResp call that handleIntent triggers
        // writes to this view.
        zhifutext = findViewById(R.id.zhifutext);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls return this newer intent
        // rather than the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only payment responses drive this activity.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // type 5: WeChat pay response
        if (resp.getType() == 5) {
            // Logs every pay response, whatever its code.
            PublicMethod.showLog("onPayFinish, errCode = " + resp.errCode + "  resp.errStr="
                    + resp.errStr);
            // errCode -2 is shown as a user cancel, -1 as an error and 0 as success; any other
            // code sets no text and posts nothing, so the activity stays open.
            if (resp.errCode == -2) {
                zhifutext.setText("用户取消支付");
                zhifutext.invalidate();
                // Message 0 later sends the failure broadcast and closes the activity; the
                // one-second delay leaves the message readable first.
                myHandler.sendEmptyMessageDelayed(0, 1000);
            } else if (resp.errCode == -1) {
                zhifutext.setText("支付发生错误");
                zhifutext.invalidate();
                myHandler.sendEmptyMessageDelayed(0, 1000);
            } else if (resp.errCode == 0) {
                zhifutext.setText("支付成功");
                zhifutext.invalidate();
                // Message 1 takes the success route, which is chosen by getPayIndex() when the
                // message runs, not when it is posted.
                myHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /**
     * Created during field initialisation on the UI thread, so its messages run on the main looper
     * one second after onResp posts them.
     */
    Handler myHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Any message callback or handleMessage still runs first; the switch below then acts
            // on every message.
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Failure path for both cancel and error: whatever the pay index, it sends the
                // action that index 5 uses on success, with "2" in place of "1".
                case 0:
                    Intent broadcast = new Intent();
                    broadcast.setAction("com.dingding.wxpay.result.action");
                    // setPackage limits delivery to receivers in this app's own package.
                    broadcast.setPackage(getPackageName());
                    broadcast.putExtra("result", "2");
                    sendBroadcast(broadcast);
                    finish();
                    break;
                case 1:
                    // Indexes 1, 2, 3, 4, 8 and 9 open a screen with an int extra "result" of 1,
                    // while 5, 6 and 7 send a broadcast carrying the String "1", so each receiver
                    // must read the extra with the matching type. An index not listed here only
                    // finishes.
                    if (ma.getPayIndex() == 1) {
                        Intent intent = new Intent();
                        intent.setClass(WXPayEntryActivity.this, GouWuCheOrderActivity.class);
                        intent.putExtra("result", 1);
                        startActivity(intent);
                    } else if (ma.getPayIndex() == 2) {
                        Intent intent = new Intent();
                        intent.setClass(WXPayEntryActivity.this, PayPropertyFeeActivity.class);
                        intent.putExtra("result", 1);
                        startActivity(intent);
                    } else if (ma.getPayIndex() == 4) {
                        Intent intent = new Intent();
                        intent.setClass(WXPayEntryActivity.this, MyOrderDetailActivity.class);
                        intent.putExtra("result", 1);
                        startActivity(intent);
                    } else if (ma.getPayIndex() == 3) {
                        Intent intent = new Intent();
                        intent.setClass(WXPayEntryActivity.this, MyRepairOrderDetailActivity.class);
                        intent.putExtra("result", 1);
                        startActivity(intent);
                    } else if (ma.getPayIndex() == 8) {
                        Intent intent = new Intent();
                        intent.setClass(WXPayEntryActivity.this, PayParkingFeeActivity.class);
                        intent.putExtra("result", 1);
                        startActivity(intent);
                    } else if (ma.getPayIndex() == 9) {
                        Intent intent = new Intent();
                        intent.setClass(WXPayEntryActivity.this, PersonalRepairDaShang.class);
                        intent.putExtra("result", 1);
                        startActivity(intent);
                    } else if (ma.getPayIndex() == 6) {
                        // Index 6 uses the result2 action, whereas index 5 shares its action with
                        // the failure broadcast of message 0.
                        Intent intent = new Intent();
                        intent.setAction("com.dingding.wxpay.result2.action");
                        intent.setPackage(getPackageName());
                        intent.putExtra("result", "1");
                        sendBroadcast(intent);
                    } else if (ma.getPayIndex() == 5) {
                        Intent intent = new Intent();
                        intent.setAction("com.dingding.wxpay.result.action");
                        intent.setPackage(getPackageName());
                        intent.putExtra("result", "1");
                        sendBroadcast(intent);
                    } else if (ma.getPayIndex() == 7) {
                        Intent intent = new Intent();
                        intent.setAction("PAY_PropertyFeeListActivityACTION");
                        intent.setPackage(getPackageName());
                        intent.putExtra("result", "1");
                        sendBroadcast(intent);
                    }
                    // Runs for every index, including those that started a screen, so this
                    // activity is removed from the back stack once the result screen is launched.
                    finish();
                    break;
                // onResp posts only 0 and 1; any other what value just closes the activity.
                default:
                    finish();
                    break;
            }
        }
    };

}
