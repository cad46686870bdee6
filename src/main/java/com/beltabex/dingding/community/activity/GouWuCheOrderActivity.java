/*
 * Shows a cart order's payment summary and drives its payment or cancellation. onCreate takes the
 * item list, amount, payment number (outId), points to spend and an optional voucher id from the
 * intent. Confirming runs a chain: getJifen checks the owner's points, getYhj checks the voucher,
 * then either opens the payment dialog or, for a zero amount, asks for confirmation and calls
 * changeStatus directly. dealResult handles the status reply (id 1) and the cancel reply (id 2),
 * records the paid state per outId in the application so a reopened screen hides the buttons, and
 * closes the screen through mHandler.
 */
package com.beltabex.dingding.community.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.GoodsOrderAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GouWuCheBean;
import com.beltabex.dingding.community.callback.DealPayCallback;
import com.beltabex.dingding.community.eshop.bean.YhjBean;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PayUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class GouWuCheOrderActivity extends BaseOnlyActivity implements View.OnClickListener, DealPayCallback{
	/**
     * 支付成功后发出的广播事件
     */
    public static final String ACTION = "GouWuCheOrderActivity.action";
	//支付成功后记录的订单状态
	private static final String ORDER_STATUS = "commitOrder";
    /**
     * Also serves as the intent extra key for the serialized item list.
     */
    public static final String TAG = "OrderActivity";
    public static final String GOODS_MONEY = "tv_goods_money";
    public static final String ALL_MONEY = "tv_goods_zong_moneys";
    public static final String OUTID = "outId";
    public static final String ORDER_MONEY = "order_money";
    /**
     * Message code that mHandler turns into finish().
     */
    private static final int FINISH = 10;

	private TextView tv_order_name;
	private TextView order_num;
	private TextView order_date;
	private TextView tv_order_phone;
	private TextView tv_order_addr;
	private TextView tv_goods_money;
	private TextView tv_goods_zong_moneys;
	private TextView tv_sure_order;

	private ListView lv_order;

	private List<GouWuCheBean> list;
	private GoodsOrderAdapter gOrderAdapter;

	private TextView tv_order;
	
	/**
	 * Order amount as text, shown in three labels and parsed with Double.parseDouble to choose
	 * between the payment dialog and the zero-amount path.
	 */
	private String strMoney;
	
	/** 支付编号 */
	private String outId;
	
	/**
	 * Points this order wants to spend, compared in getJifen against jifen, the owner's total
	 * returned by the server.
	 */
	private String syjf;
	private String jifen;
	
	/**
	 * Optional voucher id; when null or empty, getYhj skips the voucher lookup.
	 */
	private String yhjId;
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity);
		list = (List<GouWuCheBean>) getIntent().getSerializableExtra(TAG);
		strMoney = getIntent().getStringExtra(ORDER_MONEY);
		outId = getIntent().getStringExtra(OUTID);
		syjf = getIntent().getStringExtra("syjf");
		yhjId = getIntent().getStringExtra("yhjId");
		initView();
	}

	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;

	private void initView() {
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("订单详情");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_quxiao_order = (TextView) findViewById(R.id.tv_quxiao_order);
		tv_quxiao_order.setOnClickListener(this);

		lv_order = (ListView) findViewById(R.id.lv_order);

		tv_order_name = (TextView) findViewById(R.id.tv_order_name);
		tv_order_name.setText(BaseApplication.getInstance().getUserName());

		order_num = (TextView) findViewById(R.id.order_num);
		
		// Without outId the label still shows, with a fixed suffix in place of the number.
		if(outId!=null){
			order_num.setText("支付编号：" + outId);
		}else{
			order_num.setText("支付编号：+ ");
		}
		

		order_date = (TextView) findViewById(R.id.order_date);
		// The date shown is the time the screen opens, not a value taken from the order.
		order_date.setText("订单日期：" + Util.getCurrentTime());

		tv_order_phone = (TextView) findViewById(R.id.tv_order_phone);
		tv_order_phone.setText(BaseApplication.getInstance().getOwnerPhone());

		tv_order_addr = (TextView) findViewById(R.id.tv_order_addr);
		tv_order_addr.setText(BaseApplication.getInstance().getOwnerAddr());

		jzfw_top_layout_01.setOnClickListener(this);

		order_money = (TextView) findViewById(R.id.order_money);
		order_money.setText("订单金额：￥" + strMoney);
		
		tv_goods_money = (TextView) findViewById(R.id.tv_goods_money);
		tv_goods_money.setText("￥"+strMoney);
		
		tv_goods_zong_moneys = (TextView) findViewById(R.id.tv_goods_zong_moneys);
		tv_goods_zong_moneys.setText("￥"+strMoney);

		tv_sure_order = (TextView) findViewById(R.id.tv_sure_order);
		tv_sure_order.setOnClickListener(this);

		gOrderAdapter = new GoodsOrderAdapter(this, list);
		lv_order.setAdapter(gOrderAdapter);
		
		
		// If this payment number was already recorded as paid, the confirm and cancel buttons are
		// hidden and tv_order is shown, the same state dealResult sets after success.
		if(ORDER_STATUS.equals(BaseApplication.getInstance().getOrderStatus(outId))) {
			tv_sure_order.setVisibility(View.GONE);
			tv_quxiao_order.setVisibility(View.GONE);
			tv_order.setVisibility(View.VISIBLE);
		}
	}
	
	private TextView order_money;

	private TextView tv_quxiao_order;
	
	/**
	 * 点击确认订单后先获取积分是否够用
	 */
	private void getJifen(){
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerPhone", BaseApplication.getInstance().getLoginMessage().getOwnerPhone());
		HttpUtil.post("https://cps.example/client/owner!getTotalIntegral.action",
				params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String result) {
						// An empty reply sets jifen to 0 and stops there without going on to the
						// voucher step.
						if (result != null && !"".equals(result)) {
							jifen = result;
							if (jifen != null && !"".equals(jifen)) {
								int _jifen=Integer.parseInt(jifen);
								if(syjf!=null&&!"".equals(syjf)){
									int _syjf = Integer.parseInt(syjf);
									// Example: syjf 300 against jifen 250 stops here with a toast;
									// syjf 200 continues to getYhj. With no syjf the comparison is
									// skipped.
									if(_syjf>_jifen){
										PublicMethod.showToast(GouWuCheOrderActivity.this, "您的可用积分不足!");
										return;
									}
									
									
								}
								getYhj();
								
							} else {
								PublicMethod.showToast(GouWuCheOrderActivity.this, "等待网络验证积分情况请稍后...");
							}

						} else {
							jifen = "0";
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if(responseString!=null){
							HttpUtil.showErrorMsg(GouWuCheOrderActivity.this, responseString);
						}
					}
				});
	}
	
	/**
	 * 根据id查询优惠券相关信息
	 */
	private void getYhj(){
		// With a voucher, payment only proceeds after the lookup reports it unused; without one
		// the else branch runs the same payment logic at once.
		if(yhjId!=null&&!"".equals(yhjId)){
			RequestParams params = new RequestParams();
			params.put("token", "YOUR_API_TOKEN");
			params.put("id",yhjId);
			HttpUtil.post("http://cps.example/client/deductible_voucher!getDetail.action",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							if (responseBody != null) {
								String result = new String(responseBody);
								// The date format lets date fields in the voucher JSON parse as
								// yyyy-MM-dd HH:mm:ss.
								Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
								YhjBean bean = gson.fromJson(result, YhjBean.class);
								if(bean.isUsed()){
									PublicMethod.showToast(GouWuCheOrderActivity.this, "本单中的优惠券已经被使用!");
									return;
								}else{
									// A nonzero amount opens the payment dialog; exactly zero
									// means points covered the whole order, so only a confirm
									// dialog is shown.
									if(Double.parseDouble(strMoney)!=0){
										     //用商品名称拼接支付标题
							            	StringBuffer sb = new StringBuffer("");
							        		// The payment title lists product names separated by
							        		// commas, e.g. Rice,Oil for two items; the last name
							        		// gets no trailing comma.
							        		for(int i=0;i<list.size();i++){
							        			if(i==list.size()-1){
							        				sb.append(list.get(i).getProduct().getName());
							        			}else{
							        				sb.append(list.get(i).getProduct().getName()+",");
							        			}
							        		}
							        		String strName = sb.toString();
									    	 // This activity is passed both as the context and as
									    	 // the DealPayCallback implemented below.
									    	 PayUtil.showPayDialog(GouWuCheOrderActivity.this, GouWuCheOrderActivity.this,strName, strName, strMoney, outId,1);
									}else{
										new AlertDialog.Builder(GouWuCheOrderActivity.this)
										.setTitle("提示")
										.setMessage("本单金额使用积分抵扣完毕后为0.00元,点击确定即可完成支付!")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														showLoadingDialog("正在处理,请稍后...");
														// Client code 4 is reported for the zero-amount
														// path; onNewIntent reports 3 and dealZhiFuBao
														// forwards its own code.
														changeStatus(4);
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {

											}
										}).show();
									}
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable throwable) {
							if(responseBody!=null){
								HttpUtil.showErrorMsg(GouWuCheOrderActivity.this, new String(responseBody));
							}
						}
					});
		}else{
			if(Double.parseDouble(strMoney)!=0){
			     //用商品名称拼接支付标题
            	StringBuffer sb = new StringBuffer("");
        		for(int i=0;i<list.size();i++){
        			if(i==list.size()-1){
        				sb.append(list.get(i).getProduct().getName());
        			}else{
        				sb.append(list.get(i).getProduct().getName()+",");
        			}
        		}
        		String strName = sb.toString();
		    	 // Same title building and dialog call as the voucher branch above.
		    	 PayUtil.showPayDialog(GouWuCheOrderActivity.this, GouWuCheOrderActivity.this,strName, strName, strMoney, outId,1);
		}else{
			new AlertDialog.Builder(GouWuCheOrderActivity.this)
			.setTitle("提示")
			.setMessage("本单金额使用积分抵扣完毕后为0.00元,点击确定即可完成支付!")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							showLoadingDialog("正在处理,请稍后...");
							changeStatus(4);
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int which) {

				}
			}).show();
		}
		}
		
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;

			//确认订单
		case R.id.tv_sure_order:
			  // Confirming only starts the points check; nothing is paid until getJifen and getYhj
			  // both let it through.
			  getJifen();
			break;
			//取消订单
		case R.id.tv_quxiao_order:
			AlertDialog.Builder builder=new AlertDialog.Builder(GouWuCheOrderActivity.this)
			.setTitle("确定取消订单吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Without a payment number no cancel request is sent, but the dialog still
					// closes.
					if(outId!=null&&!"".equals(outId)){
						RequestParams params = new RequestParams();
						params.put("token", "YOUR_API_TOKEN");
						params.put("paymentSn", outId);
						// Reply id 2 routes to the cancellation branch of dealResult.
						PublicMethod.post(GouWuCheOrderActivity.this, "http://zhsq.example/client/app_order!delete.action", params, GouWuCheOrderActivity.this, 2);
					}
					dialog.dismiss();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			break;
		default:
			break;
		}
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	

	
	
	/**
	 * Reports the payment client code for outId; the reply always comes back as message id 1 into
	 * dealResult.
	 */
	private void changeStatus(int index) {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("paymentSn", outId);
		params.put("payClient", index);
		PublicMethod.post(this,
				"https://zhsq.example/client/app_payment!changeStatus.action", params,
				this, 1, true, true, "正在向服务器确认订单状态");
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch carrying result 1 reports payment with client code 3; any other value is
		// ignored.
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().containsKey("result")) {
				int result = intent.getExtras().getInt("result");
				if (result == 1) {
					changeStatus(3);
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		if (!TextUtils.isEmpty(result)) {
			switch (messageid) {
			case 1:
					if ("0".equals(result)) {
						// Recording the status under outId is what lets initView hide the buttons
						// if this order is opened again.
						BaseApplication.getInstance().setOrderStatus(outId, ORDER_STATUS);
						tv_sure_order.setVisibility(View.GONE);
						tv_quxiao_order.setVisibility(View.GONE);
						tv_order.setVisibility(View.VISIBLE);
						PublicMethod.showToast(this, "支付成功");
						// Other components can register for ACTION to react to the completed
						// payment.
						sendBroadcast(new Intent(GouWuCheOrderActivity.ACTION));
						mHandler.sendEmptyMessageDelayed(FINISH, 500);
					} else {
						HttpUtil.showErrorMsg(this, result);
					}
				break;
			case 2:
				// On cancel all three controls are hidden, including tv_order, and nothing is
				// recorded in the application.
				if ("0".equals(result)) {
					tv_sure_order.setVisibility(View.GONE);
					tv_quxiao_order.setVisibility(View.GONE);
					tv_order.setVisibility(View.GONE);
					PublicMethod.showToast(this, "订单已取消");
					mHandler.sendEmptyMessageDelayed(FINISH, 500);
				}else {
					HttpUtil.showErrorMsg(this, result);
				}
				break;
			}
		}else {
			// An empty reply is treated as a failure for both request ids.
			PublicMethod.showToast(this, "获取信息失败 ");
		}
	}
	/**
	 * Closes the activity on FINISH, which dealResult posts with a 500 ms delay after payment or
	 * cancellation succeeds.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case FINISH:
					GouWuCheOrderActivity.this.finish();
					break;
			}
		}
	};
	@Override
	public void dealZhiFuBao(int index) {
		changeStatus(index);
	}
	@Override
	public void saveWxPayOutIdForTemp(int index, String outId) {
		
	}
	@Override
	public void dealZhiFuBao(int index, String outId) {
		
	}

}
