/*
 * Shows one personal repair order that arrives as the "repairOrder" extra, fills the detail views
 * from it, and picks which of the pay and rating buttons to show from the payment status and the
 * process flag. The pay button opens PayUtil's dialog with this activity as the DealPayCallback.
 * When payment completes, through dealZhiFuBao or through onNewIntent with result 1, changeStatus
 * posts outId and the pay channel to the server. dealResult then handles that reply as message 1,
 * and on "0" it uses mHandler to reopen the order list 500 ms later. The back key and the header
 * icon also start the list screen explicitly instead of just popping this one.
 */
package com.beltabex.dingding.community.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.RepairOrderBeanRs;
import com.beltabex.dingding.community.callback.DealPayCallback;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PayUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.UiUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 个人报修列表详情
 */
public class MyRepairOrderDetailActivity extends BaseOnlyActivity implements View.OnClickListener ,DealPayCallback{

	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;

	private Button btn_dafen;
	private Button btn_pay_order;//订单付款
	private Button btn_cancle_order;//订单取消

	private TextView tv_order_create_time;
	private TextView tv_owner_name;
	private TextView tv_owner_addr;
	private TextView tv_owner_phone;
	private TextView tv_owner_describe;
	private TextView tv_order_no;
	private TextView tv_order_money;
	private TextView tv_order_content;
	private TextView tv_order_status;
	private TextView tv_order_payment_status;

	/**
	 * Payment serial number copied from the order in onCreate; it is passed to the pay dialog and
	 * sent as paymentSn by changeStatus, and stays null when no order extra arrived.
	 */
	private String outId;

	private RepairOrderBeanRs repairOrderBeanRs;

	private static final int FINISH = 10;

	@SuppressWarnings("deprecation")
	private Handler mHandler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH:
				// Returns to the order list with extra finish=1 and closes this detail screen.
				Intent intent=new Intent(MyRepairOrderDetailActivity.this,MyRepairOrderActivity.class);
				intent.putExtra("finish", 1);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_repair_order_detail_activity);

		Intent intent = getIntent();
		// The order must be present: only the outId copy is guarded, and every setText call below
		// reads the order directly.
		repairOrderBeanRs   = (RepairOrderBeanRs) intent.getSerializableExtra("repairOrder");
		if(repairOrderBeanRs!=null){
			outId=repairOrderBeanRs.getPaymentSn();
		}

		//头部返回图标
		jzfw_top_layout_01 = (ImageView)findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView)findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("订单详情");
		jzfw_top_layout_01.setOnClickListener(this);

		btn_dafen = (Button) findViewById(R.id.btn_dafen);
		btn_pay_order = (Button) findViewById(R.id.btn_pay_order);

		tv_order_create_time = (TextView) findViewById(R.id.tv_order_create_time);
		tv_owner_name = (TextView) findViewById(R.id.tv_owner_name);
		tv_owner_addr = (TextView) findViewById(R.id.tv_owner_addr);
		tv_owner_phone = (TextView) findViewById(R.id.tv_owner_phone);
		tv_owner_describe = (TextView) findViewById(R.id.tv_owner_describe);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_order_money = (TextView) findViewById(R.id.tv_order_money);
		tv_order_content = (TextView) findViewById(R.id.tv_order_content);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_order_payment_status = (TextView) findViewById(R.id.tv_order_payment_status);

		tv_order_create_time.setText(repairOrderBeanRs.getCreateDate());
		tv_owner_name.setText(repairOrderBeanRs.getIndividualRepair().getOwner().getOwnerName());
		tv_owner_addr.setText(repairOrderBeanRs.getIndividualRepair().getOwner().getOwnerAddr());
		tv_owner_phone.setText(repairOrderBeanRs.getIndividualRepair().getOwner().getOwnerPhone());

		tv_owner_describe.setText(repairOrderBeanRs.getIndividualRepair().getRepairDescribe());
		// Concatenation turns the order number into a String, so the CharSequence overload of
		// setText is used.
		tv_order_no.setText(""+repairOrderBeanRs.getOrderSn());
		tv_order_money.setText(" ￥"+repairOrderBeanRs.getTotalAmount());
		tv_order_content.setText(repairOrderBeanRs.getContent());
		//订单付款情况操作
		if(repairOrderBeanRs.getPaymentStatus()==1){

			//订单状态为已处理
			if(repairOrderBeanRs.getIndividualRepair().getProcessFlag()==2){
				// Reached only for a paid order with processFlag 2; an already commented order
				// shows "已评价" on a red outline, otherwise "评价" on solid red, and the click handler
				// below tests this exact label.
				if(repairOrderBeanRs.isComment()){
					btn_dafen.setText("已评价");
					btn_dafen.setBackgroundResource(R.drawable.bg_white_border_red_zhijiao);
					btn_dafen.setTextColor(Color.RED);
				}else{
					btn_dafen.setText("评价");
					btn_dafen.setBackgroundResource(R.drawable.btn_red_zhijiao);
					btn_dafen.setTextColor(Color.WHITE);
				}
				btn_dafen.setVisibility(View.VISIBLE);
			}

			// A paid order always hides the pay button; the rating button keeps its layout
			// visibility unless processFlag is 2.
			btn_pay_order.setVisibility(View.GONE);
			tv_order_payment_status.setText("已付款");
		}else if(repairOrderBeanRs.getPaymentStatus()==0){
			// An unpaid order shows only the pay button; a payment status other than 0 or 1 leaves
			// both buttons and the status text as the layout defines them.
			btn_dafen.setVisibility(View.GONE);
			btn_pay_order.setVisibility(View.VISIBLE);
			tv_order_payment_status.setText("未付款");
		}
		//订单状态
		if(repairOrderBeanRs.getOrderStatus() ==1){
			// Order status 1 shows as valid and 0 as voided; any other value leaves the text
			// unchanged.
			tv_order_status.setText("有效订单");
		}else if(repairOrderBeanRs.getOrderStatus() ==0){
			tv_order_status.setText("已作废");
		}


		btn_pay_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same string is passed as both name arguments, and the amount goes through
				// doubleValue, so a total of 12.5 is sent as "12.5".
				String strName="个人报修订单:"+String.valueOf(repairOrderBeanRs.getOrderSn());
				String strMoney=String.valueOf(repairOrderBeanRs.getTotalAmount().doubleValue());
				PayUtil.showPayDialog(MyRepairOrderDetailActivity.this,MyRepairOrderDetailActivity.this,strName,strName,strMoney,outId,3);
			}
		});

		btn_dafen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does anything only while the label is exactly "评价" and the order is
				// not yet commented, so the "已评价" button is inert.
				if(btn_dafen.getText()!=null && btn_dafen.getText().equals("评价")){
					///判断评论状态:false 未评论 ,true 已评论
					if(!repairOrderBeanRs.isComment()){
						dafen();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			// The header icon and the back key both start the list activity and then finish,
			// rather than relying on the back stack.
			Intent intent=new Intent(this,MyRepairOrderActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(this,MyRepairOrderActivity.class);
			startActivity(intent);
			finish();
			// Returning true consumes the back key, so the default handling does not also run.
			return true ;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 评价
	 */
	public void dafen(){
		// Hands the same order to the rating screen and finishes this one, so leaving the rating
		// screen does not land back here.
		Intent intent=new Intent(this,RepairOrderDaFen.class);
		intent.putExtra("repairOrder", repairOrderBeanRs);
		startActivity(intent);
		finish();
	}

	/**
	 * 取消订单
	 * @param id
	 */
	public void cancleOrder(String id){

		// Every response branch below dismisses this loading dialog.
		final Dialog dialog = UiUtil.createLoadingDialog(this, "正在取消订单~");
		dialog.show();

		RequestParams params=new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("id", id);

		HttpUtil.post("http://portal.community.example/client/app_repair_order!toVoid.action", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				// Only the exact body "0" counts as success and closes the screen; null, empty or
				// any other body shows the failure toast and keeps the screen open.
				if(result!=null && !"".equals(result)){
					if("0".equals(result)){
						dialog.dismiss();
						Toast.makeText(MyRepairOrderDetailActivity.this,"订单取消成功!",Toast.LENGTH_SHORT).show();
						finish();
					}else{
						dialog.dismiss();
						Toast.makeText(MyRepairOrderDetailActivity.this, "订单取消失败!",Toast.LENGTH_SHORT).show();
					}
				}else{
					dialog.dismiss();
					Toast.makeText(MyRepairOrderDetailActivity.this, "订单取消失败!",Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {
				dialog.dismiss();
				// After a failure the dialog closes, and a server message is shown only when a
				// response body came back.
				if(response!=null){
					HttpUtil.showErrorMsg(MyRepairOrderDetailActivity.this, response);
				}
			}
		});
	}


	//修改个人订单状态
	private void changeStatus(int payType){
		RequestParams params=new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		// The server finds the payment by outId; payClient records which channel was used.
		params.put("paymentSn", outId);
		params.put("payClient", payType);
		// The reply comes back to dealResult as message id 1.
		PublicMethod.post(this, "https://portal.community.example/client/app_payment!changeStatus.action",params, this, 1, true , true , "正在向服务器确认订单状态");
	}

	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		// A null or empty reply shows a generic failure toast; for message 1, "0" confirms payment
		// and schedules FINISH, and any other body goes to showErrorMsg.
		if(!TextUtils.isEmpty(result)){
			switch (messageid) {
			case 1:
				if("0".equals(result)){
					PublicMethod.showToast(this, "支付成功");
					mHandler.sendEmptyMessageDelayed(FINISH, 500);
				}else{
					HttpUtil.showErrorMsg(this, result);
				}
				break;
			default:
				break;
			}
		}else{
			PublicMethod.showToast(this, "获取信息失败 ");
		}
	}
	@Override
	public void dealZhiFuBao(int payType) {
		// Called from the payment flow with the channel used; it forwards the channel to
		// changeStatus for server confirmation.
		changeStatus(payType);
	}
	@Override
	public void dealZhiFuBao(int payType, String outId) {

	}

	/**
	 * 回调接口
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A re-delivered intent whose extras contain result=1 triggers confirmation with pay
		// channel 3; a missing extra or any other value is ignored.
		if(intent!=null && intent.getExtras()!=null && intent.getExtras().containsKey("result")){
			int result = intent.getExtras().getInt("result");
			if(result == 1){
				changeStatus(3);
			}
		}
	}

	@Override
	public void saveWxPayOutIdForTemp(int payType, String outId) {
		
	}
}
