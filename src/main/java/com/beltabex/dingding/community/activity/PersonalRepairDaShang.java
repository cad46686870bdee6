/*
 * Tip flow for a finished repair order. A seek bar picks a whole-yuan amount. Submit posts a tip
 * order (message 1), and on a "success" status the reply's message field is kept as the payment
 * serial number and the pay dialog opens. Payment callbacks, either dealZhiFuBao or an onNewIntent
 * carrying result 1, call changeStatus, which posts the serial number back (message 2). A reply of
 * "0" shows a success toast, and the screen closes 500 ms later through mHandler.
 */
package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.RepairRecordDaShangBean;
import com.beltabex.dingding.community.callback.DealPayCallback;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PayUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

/**
 * 个人报修
 *
 * 打赏
 *
 */
public class PersonalRepairDaShang extends BaseOnlyActivity implements SeekBar.OnSeekBarChangeListener, DealPayCallback {
    private TextView jzfw_top_layout_02;//标题title
    private ImageView jzfw_top_layout_01;//添加返回事件
    private TextView tv_commit;//提交打赏

    /**
     * Read from the "repairId" extra. If it is null, submit sends nothing.
     */
    private String repairId;//维修id
    /**
     * Set only when a drag on the seek bar ends. It holds the progress as whole yuan, so progress
     * 20 gives "20". Before any drag it is null.
     */
    private String money;//打赏金额

    /**
     * The serial number from the save reply. changeStatus sends it back to confirm the payment.
     */
    private String paymentSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_repair_dashang);
        repairId = getIntent().getStringExtra("repairId");
        initView();
    }

    private void initView() {
        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        jzfw_top_layout_02.setText("用户打赏");
        jzfw_top_layout_01.setOnClickListener(this);

        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);

        skMoney = (SeekBar) findViewById(R.id.money);
        skMoney.setOnSeekBarChangeListener(this);
        amountText = (TextView) findViewById(R.id.percenttextView);
    }

    TextView amountText = null;
    SeekBar skMoney = null;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Reads skMoney rather than the progress argument. This is the same bar, so the label
        // always shows the current value.
        amountText.setText("金额: " + skMoney.getProgress() + " 元");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        amountText.setText("金额: " + skMoney.getProgress() + " 元");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        amountText.setText("金额: " + skMoney.getProgress() + " 元");
        // Only the end of a drag updates the amount that gets sent. The label above changes on
        // every step of the drag.
        money = String.valueOf(skMoney.getProgress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                dashang();
                break;
            case R.id.jzfw_top_layout_01:
                finish();
                break;
        }
    }

    private void dashang() {
        // When there is no repair id, the tap does nothing and shows no message.
        if (repairId != null) {
            RequestParams params = new RequestParams();
            params.put("token", "YOUR_API_TOKEN");
            params.put("appRepairOrderTip.ownerRepair.id", repairId);
            params.put("appRepairOrderTip.totalAmount", money);
            params.put("appRepairOrderTip.fromClient", "1");
            String httpUrl = "http://zhsq.service.example/client/app_repair_order_tip!save.action";
            PublicMethod.post(this,httpUrl,params,this,1,true,true,"正在提交数据...");
        }
    }

    @Override
    public void dealResult(int messageid, String result) {
        switch (messageid) {
            case 1:
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        RepairRecordDaShangBean bean = gson.fromJson(result, RepairRecordDaShangBean.class);
                        // Only the status "success" continues. Any other status, or a parse
                        // exception, ends silently with the screen left open.
                        if (bean.getStatus() != null && "success".equals(bean.getStatus())) {
                            // The reply's message field carries the payment serial number. The pay
                            // dialog opens only when it is non-empty.
                            if (TextUtils.isEmpty(bean.getMessage())) {
                                PublicMethod.showToast(this, "支付编号为空，不能支付");
                            } else {
                                // Kept in a field because the later changeStatus call runs from a
                                // callback and needs it.
                                paymentSn = bean.getMessage();
                                PayUtil.showPayDialog(
                                        this,
                                        this,
                                        "打赏信息",
                                        "打赏信息",
                                        money,
                                        bean.getMessage(), 9);
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // An empty reply counts as a failure. It shows a toast and closes the screen.
                    Toast.makeText(PersonalRepairDaShang.this, "打赏失败!", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case 2:
                // The status endpoint replies "0" when the payment is confirmed. Any other text
                // goes to HttpUtil.showErrorMsg.
                if ("0".equals(result)) {
                    PublicMethod.showToast(this, "支付成功");
                    // Closing is posted to mHandler with a 500 ms delay instead of calling finish
                    // at once.
                    mHandler.sendEmptyMessageDelayed(FINISH, 500);
                } else {
                    HttpUtil.showErrorMsg(this, result);
                }
                break;
        }
    }

    private static final int FINISH = 10;

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * main thread and can call finish.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH:
                    finish();
                    break;
            }
        }
    };

    private void changeStatus(int payClient) {
        RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        params.put("paymentSn", paymentSn);
        params.put("payClient", payClient);
        // Message id 2 separates this confirmation reply from the tip-order reply in dealResult.
        String url = "https://zhsq.service.example/client/app_payment!changeStatus.action";
        PublicMethod.post(PersonalRepairDaShang.this, url, params,
                PersonalRepairDaShang.this, 2, true, true, "正在向服务器确认订单状态");
    }

    @Override
    public void dealZhiFuBao(int payClient) {
        // The pay dialog calls back with the chosen client code, which is passed on unchanged to
        // the confirmation request.
        changeStatus(payClient);
    }

    @Override
    public void dealZhiFuBao(int payClient, String paySn) {
    }

    @Override
    public void saveWxPayOutIdForTemp(int payClient, String outTradeNo) {
    }

    /**
     * Payment results can also come back as a new intent to this already-open activity. Only an
     * int "result" equal to 1 triggers the confirmation, which is sent with payClient 3.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null
            && intent.getExtras().containsKey("result")) {
            int result = intent.getExtras().getInt("result");
            if (result == 1) {
                changeStatus(3);
            }
        }
    }
}
