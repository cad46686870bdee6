/*
 * Lets an owner obtain a parking card either by paying a fee or by spending points. On create it
 * reads the fee and the required points, builds the view and requests the points balance. The
 * commit click then either spends points or creates a paid order. Every request reports back
 * through dealResult, keyed by message id: 1 balance, 2 paid order, 3 points claim, 4 payment
 * status. A paid order's serial is kept in outId and the pay dialog runs; then the payment
 * callback or a returning WeChat intent calls changeStatus, and its success schedules finish
 * through myHandler.
 */
package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.PhotoBeanRs;
import com.beltabex.dingding.community.callback.DealPayCallback;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PayUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

/**
 * 申领停车卡并缴费
 */
public class PayParkingFeeActivity extends BaseOnlyActivity implements DealPayCallback {

	private TextView tv_name, tv_phone_num, tv_addr, tv_total_fee, tv_commit;
	private TextView jifentext, jifenbuzutishi;
	private LinearLayout jifenlayout;
	private RadioGroup paygroup;
	/**
	 * Compared constant-first, so a null status counts as failure.
	 */
	private String SUCCESS = "success";
	/** 停车卡费用(元) */
	private String fee;
	/** 停车卡所需积分 */
	private int suoxujifen;
	/**
	 * Zero until the balance reply arrives, so choosing points before then shows the shortfall
	 * hint for any positive requirement.
	 */
	private long myjifen = 0;
	// 缴费编号
	private String outId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_parking_fee);
		Double cardFee = ma.getLoginMessage().getRootCommunityData().getParkingCardFee();
		// Formats to two decimals with at least one integer digit, so 5.5 becomes "5.50" and a
		// missing fee becomes "0.00". This string is both displayed and sent as the order amount.
		fee = new DecimalFormat("##0.00").format(cardFee == null ? 0 : cardFee);
		suoxujifen = ma.getLoginMessage().getRootCommunityData().getParkingCardIntegral();
		initView();
		if (!PublicMethod.checkNet(this)) {
			PublicMethod.showToast(this, "网络连接不可用!");
		} else {
			// The balance is requested only with a network connection; without one, myjifen stays
			// 0.
			getJifen();
		}
	}

	private void initView() {
		initTop("缴停车费");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_total_fee = (TextView) findViewById(R.id.tv_total_fee);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		jifenlayout = (LinearLayout) findViewById(R.id.jifenlayout);
		jifentext = (TextView) findViewById(R.id.jifentext);
		jifenbuzutishi = (TextView) findViewById(R.id.jifenbuzutishi);
		paygroup = (RadioGroup) findViewById(R.id.paygroup);
		tv_name.setText("姓名：" + ma.getUserName());
		tv_phone_num.setText("电话：" + ma.getOwnerPhone());
		tv_addr.setText("地址：" + ma.getOwnerAddr());
		tv_commit.setOnClickListener(this);
		paygroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTotal();
			}
		});
		// Runs once so the total matches whichever radio button the layout checks initially.
		showTotal();
	}

	private void showTotal() {
		// Points mode shows the balance, the required points and, when the requirement exceeds the
		// balance, the shortfall hint; for example, 300 needed with 250 held shows it. Any other
		// mode shows the cash fee.
		if (paygroup.getCheckedRadioButtonId() == R.id.jifenradiobutton) {
			jifenlayout.setVisibility(View.VISIBLE);
			jifentext.setText(myjifen + "分");
			tv_total_fee.setText("所需积分：" + suoxujifen + "分");
			jifenbuzutishi.setVisibility(suoxujifen > myjifen ? View.VISIBLE : View.GONE);
		} else {
			jifenlayout.setVisibility(View.GONE);
			jifenbuzutishi.setVisibility(View.GONE);
			tv_total_fee.setText("缴费金额：" + fee + "元");
		}
	}

	@Override
	public void onClick(View v) {// tv_commit
		if (!PublicMethod.checkNet(this)) {
			PublicMethod.showToast(this, "网络连接不可用!");
		} else if (paygroup.getCheckedRadioButtonId() == R.id.jifenradiobutton) {
			// Checked again on commit, not only through the hint, so a short balance never sends
			// the points request.
			if (suoxujifen > myjifen) {
				PublicMethod.showToast(this, "您的积分不足!");
			} else {
				payWithJiFen();
			}
		} else {
			pay();
		}
	}

	/**
	 * 获取积分余额
	 */
	private void getJifen() {
		RequestParams params = new RequestParams();
		params.put("ownerPhone", ma.getOwnerPhone());
		// Message id 1; dealResult parses this reply as a plain number.
		PublicMethod.post(this, "https://cps.community.example/client/owner!getTotalIntegral.action", params, this, 1,
				false, false, null);
	}

	/**
	 * 生成停车卡订单，返回支付编号
	 */
	private void pay() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("parkingCard.owner.id", ma.getOwnerId());
		// Sends the formatted fee string, for example "5.50".
		params.put("parkingCard.amount", fee);
		params.put("parkingCard.fromClient", "1");
		// Message id 2; a successful reply carries the payment serial in its message field.
		PublicMethod.post(this, "https://cps.community.example/client/parking_card!save.action", params, this, 2);
	}

	/**
	 * 积分申领停车卡
	 */
	private void payWithJiFen() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("parkingCard.owner.id", ma.getOwnerId());
		// Sends the required points, not the balance.
		params.put("integral", suoxujifen + "");
		PublicMethod.post(this, "https://cps.community.example/client/parking_card!saveByIntegral.action", params, this, 3);
	}

	/**
	 * 修改订单支付状态
	 */
	private void changeStatus(int index) {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		// Meaningful only after a successful id-2 reply, because outId is set nowhere else.
		params.put("paymentSn", outId);
		// index comes from the payment callback, or is 3 when WeChat returns through onNewIntent.
		params.put("payClient", index);
		PublicMethod.post(this, "https://cps.community.example/client/app_payment!changeStatus.action", params, this, 4,
				true, true, "正在向服务器确认订单状态");
	}

	/**
	 * A message whose what is 1 closes the page; posted with a delay so the success toast stays
	 * visible first.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void dispatchMessage(Message m) {
			super.dispatchMessage(m);
			if (m.what == 1) {
				finish();
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 微信支付成功后由WXPayEntryActivity带回
		if (intent != null && intent.getIntExtra("result", 0) == 1) {
			changeStatus(3);
		}
	}

	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		if (TextUtils.isEmpty(result)) {
			PublicMethod.showToast(this, "获取信息失败");
			return;
		}
		switch (messageid) {
		case 1:
			// The balance arrives as a decimal string and is rounded to the nearest whole point,
			// so "120.6" becomes 121; the display is then refreshed.
			myjifen = Math.round(Double.parseDouble(result));
			showTotal();
			break;
		case 2:
		case 3:
			PhotoBeanRs beanRs;
			try {
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				beanRs = gson.fromJson(result, PhotoBeanRs.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				PublicMethod.showJsonError(this);
				return;
			}
			// The error text is taken from the bean's message, and is null when the body parsed to
			// nothing.
			if (beanRs == null || !SUCCESS.equals(beanRs.getStatus())) {
				HttpUtil.showErrorMsg(this, beanRs == null ? null : beanRs.getMessage());
			} else if (messageid == 3) {
				PublicMethod.showToast(this, "申领成功");
				// A points claim needs no payment step, so the page closes after 1.5 s.
				myHandler.sendEmptyMessageDelayed(1, 1500);
			} else {
				// For a paid order the message field holds the serial that changeStatus later
				// reports.
				outId = beanRs.getMessage();
				if (TextUtils.isEmpty(outId)) {
					PublicMethod.showToast(this, "支付编号为空，无法支付");
				} else {
					PayUtil.showPayDialog(this, this, "停车卡申领", "停车卡费用", fee, outId, 8);
				}
			}
			break;
		case 4:
			// The status reply is plain text, and "0" means success. Commit is disabled so no
			// further order can start before the page closes after 0.5 s.
			if ("0".equals(result)) {
				tv_commit.setEnabled(false);
				PublicMethod.showToast(this, "支付成功");
				myHandler.sendEmptyMessageDelayed(1, 500);
			} else {
				HttpUtil.showErrorMsg(this, result);
			}
			break;
		}
	}

	@Override
	public void dealZhiFuBao(int index) {
		// Forwards the chosen payment channel index to the server-side status update.
		changeStatus(index);
	}

	@Override
	public void dealZhiFuBao(int index, String outId) {
	}

	@Override
	public void saveWxPayOutIdForTemp(int index, String outId) {
	}
}
