/*
 * Shows one order passed in through the launching Intent: recipient details, goods rebuilt from a
 * packed string with per-item discounts, points, voucher and latest logistics line, plus pay,
 * cancel or review buttons chosen by payment and order status. Paying runs a chain of requests:
 * getJifen checks the points balance, getYhj checks that any voucher is unused, then either a
 * zero-amount confirmation dialog or the PayUtil pay dialog opens. Server replies arrive in
 * dealResult, with message id 1 for the payment status change and 2 for cancellation. Success on
 * either posts FINISH to mHandler, which opens the order list and closes this screen.
 */
package com.beltabex.dingding.community.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.OrderDetail_goods_Adapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GoodsCartProductSet;
import com.beltabex.dingding.community.bean.MyOrderBeanRs;
import com.beltabex.dingding.community.bean.WuLiuJinDu;
import com.beltabex.dingding.community.callback.DealPayCallback;
import com.beltabex.dingding.community.eshop.bean.YhjBean;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PayUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 订单详情界面
 * 
 */
public class MyOrderDetailActivity extends BaseOnlyActivity implements
		OnClickListener,DealPayCallback {

	/**
	 * Message code handled by mHandler; dealResult posts it 500 ms after a successful payment or
	 * cancellation.
	 */
	private final static int FINISH = 10;

	private TextView jzfw_top_layout_02;
	private ImageView jzfw_top_layout_01;
	private LinearLayout operationlayout;
	private TextView btn_white;
	private TextView btn_red;

	private MyListView lv_goods;
	private ImageView userimg;
	private TextView username;
	private TextView userphone;
	private TextView useraddress;
	private TextView orderid;
	private TextView wuliuxinxi;
	private TextView dingdanshijian;
	private TextView orderprice;
	private TextView syjf;// 使用积分
	private TextView sjje;// 实际金额
	/**
	 * Filled only in initView when the order has a goods string; otherwise it stays null when
	 * passed to the pay dialog.
	 */
	private String moneyStr;
	/**
	 * Comma-joined goods names, passed as both the subject and the body of the pay dialog.
	 */
	private String subjectStr;
	private TextView syyhj;// 使用优惠券

	private OrderDetail_goods_Adapter adapter;
	private MyOrderBeanRs orderData;

	/**
	 * Set by getJfRole's callback; its message is parsed into jfdkPercent, the points-per-currency
	 * divisor used for display.
	 */
	private CommitOrderActivity.JiFenRole jfRole;
	private double jfdkPercent;
	/**
	 * Latest points balance text from the server, or "0" when the response was empty.
	 */
	private String jifen;
	
	// 自取
	private boolean isPickup;

	/**
	 * Request code for the review screen; onActivityResult acts only on results carrying this
	 * code.
	 */
	private int myRequestCode=101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderdetail_activity);
		// The "data" extra is required; without extras getExtras() returns null and this line
		// throws.
		orderData = (MyOrderBeanRs) getIntent().getExtras().get("data");
		
		// Defaults to false when the extra is absent, which selects the plain discount path in
		// initView.
		if(getIntent().getExtras().containsKey("isPickup"))
		{
			isPickup=getIntent().getExtras().getBoolean("isPickup");
		}
		
		// initView must run before getJfRole, because the callback writes into syjf and sjje and
		// overwrites the plain points text initView set.
		initView();
		initEvent();
		getJfRole();
	}

	/**
	 * 获取积分规则
	 */
	private void getJfRole() {

		RequestParams paramSub = new RequestParams();
		paramSub.put("token", "YOUR_API_TOKEN");
		String url = "http://mall.example/client/owner!getShoppingIntegral.action";
		HttpUtil.post(url, paramSub, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				// The reply is a JSON rule object whose message must be a number string, or
				// parseDouble throws.
				jfRole = gson.fromJson(result, CommitOrderActivity.JiFenRole.class);
				jfdkPercent = Double.parseDouble(jfRole.getMessage());
				// Shows points with their money value as points divided by the divisor, e.g. 200
				// points with a divisor of 100 gives "200(-￥2.0)".
				syjf.setText(orderData.getIntegralAmount() + "(-￥"
						+ (orderData.getIntegralAmount() / jfdkPercent) + ")");
				// A zero actual amount is shown as "￥0.00" instead of the raw number.
				if (orderData.getActualAmount() != 0) {
					sjje.setText("￥" + orderData.getActualAmount());
				} else {
					sjje.setText("￥0.00");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					final Throwable error) {
				// A failure with no body shows nothing to the user.
				if (responseBody != null) {
					HttpUtil.showErrorMsg(MyOrderDetailActivity.this, new String(responseBody));
				}
			}
		});
	}

	/**
	 * First step of the pay chain, started by the pay button; continues to getYhj only when the
	 * balance covers the points this order uses, e.g. used 300 with 250 owned shows the shortage
	 * toast and stops.
	 */
	private void getJifen() {
		RequestParams paramSub = new RequestParams();
		paramSub.put("token", "YOUR_API_TOKEN");
		paramSub.put("ownerPhone", BaseApplication.getInstance().getLoginMessage()
				.getOwnerPhone());
		String url = "https://mall.example/client/owner!getTotalIntegral.action";
		HttpUtil.post(url, paramSub, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// An empty reply only records "0" and stops the chain without any message.
				if (responseString != null && !"".equals(responseString)) {
					jifen = responseString;
					int usedJifen = orderData.getIntegralAmount();
					if (jifen != null && !"".equals(jifen)) {
						// The balance must be an integer string or parseInt throws.
						int ownJifen = Integer.parseInt(jifen);
						if (usedJifen > ownJifen) {
							PublicMethod.showToast(MyOrderDetailActivity.this,
									"您的可用积分不足!");
						} else {
							getYhj();
						}
					} else {
						PublicMethod
								.showToast(MyOrderDetailActivity.this,
										"等待网络验证积分情况请稍后...");
					}
				} else {
					jifen = "0";

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (responseString != null) {
					HttpUtil.showErrorMsg(MyOrderDetailActivity.this, responseString);
				}
			}

		});
	}



	/**
	 * Second step of the pay chain: with a voucher, the server detail is fetched first and an
	 * already used voucher stops payment; otherwise, or with no voucher, both paths pick the
	 * zero-amount dialog or the pay dialog the same way.
	 */
	private void getYhj() {
		// 获取优惠券
		if (orderData.getDeductibleVoucher() != null) {

			RequestParams paramSub = new RequestParams();
			paramSub.put("token", "YOUR_API_TOKEN");
			paramSub.put("id", orderData.getDeductibleVoucher().getId());
			String url = "http://mall.example/client/deductible_voucher!getDetail.action";
			HttpUtil.post(url, paramSub, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (responseBody != null) {
						String result = new String(responseBody);
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						YhjBean bean = gson.fromJson(result, YhjBean.class);
						// A used voucher ends the chain with a toast, so neither dialog opens.
						if (bean.isUsed()) {
							PublicMethod.showToast(MyOrderDetailActivity.this,
									"本单中的优惠券已经被使用!");
						} else {
							// A null amount is not treated as zero and falls through to the normal
							// pay dialog.
							if (orderData.getActualAmount() != null
									&& orderData.getActualAmount().doubleValue() == 0) {

								new AlertDialog.Builder(MyOrderDetailActivity.this)
										.setTitle("提示")
										.setMessage(
												"本单金额使用积分抵扣完毕后为0.00元,点击确定即可完成支付!")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Confirming a fully covered order reports it paid
												// directly with pay source 4, with no payment
												// dialog.
												changeStatus(4);
											}
										})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
							} else {
								// This activity is passed as the DealPayCallback, so the pay
								// outcome comes back through dealZhiFuBao; moneyStr is the
								// formatted server amount.
								PayUtil.showPayDialog(MyOrderDetailActivity.this,
										MyOrderDetailActivity.this, subjectStr, subjectStr, moneyStr,
										orderData.getPaymentSn(), 4);

							}
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      final Throwable error) {
					if (responseBody != null) {
						HttpUtil.showErrorMsg(MyOrderDetailActivity.this, new String(responseBody));
					}
				}

			});
		} else {
			// 积分抵扣为0.00 点击付款
			if (orderData.getActualAmount() != null
					&& orderData.getActualAmount().doubleValue() == 0) {

				// Same zero-amount path as the voucher branch, used when the order has no voucher.
				new AlertDialog.Builder(MyOrderDetailActivity.this)
						.setTitle("提示")
						.setMessage("本单金额使用积分抵扣完毕后为0.00元,点击确定即可完成支付!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										changeStatus(4);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();
			} else {
				// Pay source 4 is passed here as on the voucher path.
				PayUtil.showPayDialog(MyOrderDetailActivity.this,
						MyOrderDetailActivity.this, subjectStr, subjectStr, moneyStr,
						orderData.getPaymentSn(), 4);
			}
		}

	}


	/**
	 * Does nothing; all listeners are attached in initView.
	 */
	private void initEvent() {

	}


	/**
	 * Binds the views and fills them from orderData; each text field is set only when its value is
	 * non-empty, so a null orderData leaves every view with its layout default.
	 */
	private void initView() {

		// 标题
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText(getResources().getString(R.string.dingdanxiangqing));
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_01.setOnClickListener(this);

		// 商品列表
		lv_goods = (MyListView) findViewById(R.id.lv_goods);
		// 联系人信息
		userimg = (ImageView) findViewById(R.id.userimg);
		username = (TextView) findViewById(R.id.username);
		userphone = (TextView) findViewById(R.id.userphone);
		useraddress = (TextView) findViewById(R.id.useraddress);
		// 订单价格
		orderid = (TextView) findViewById(R.id.orderid);// 订单号
		orderprice = (TextView) findViewById(R.id.orderprice);// 订单价格
		wuliuxinxi = (TextView) findViewById(R.id.wuliuxinxi);// 物流信息
		dingdanshijian = (TextView) findViewById(R.id.dingdanshijian);// 交易时间
		syjf = (TextView) findViewById(R.id.syjf);// 使用积分
		sjje = (TextView) findViewById(R.id.sjje);// 实际金额
		syyhj = (TextView) findViewById(R.id.syyhj);// 使用优惠券

		operationlayout = (LinearLayout) findViewById(R.id.operationlayout);
		btn_white = (TextView) findViewById(R.id.btn_white);
		btn_red = (TextView) findViewById(R.id.btn_red);

		if (orderData != null) {
			if (!TextUtils.isEmpty(orderData.getShipName())) {
				username.setText(orderData.getShipName());
			}

			if (!TextUtils.isEmpty(orderData.getShipMobile())) {
				userphone.setText(orderData.getShipMobile());
			}

			PublicMethod.showLog("orderData.getShipAddress()==>"+orderData.getShipAddress());
			PublicMethod.showLog("orderData.getCreateDate()==>"+orderData.getCreateDate());
			
			if (!TextUtils.isEmpty(orderData.getShipAddress())) {
				useraddress.setText(orderData.getShipAddress());
			}

			if (!TextUtils.isEmpty(orderData.getOrderSn())) {
				orderid.setText(orderData.getOrderSn());
			}

			if (!TextUtils.isEmpty(orderData.getCreateDate())) {
				dingdanshijian.setText(orderData.getCreateDate());
			}

			if (orderData.getProgressList() != null
					&& orderData.getProgressList().size() > 0) {
				// The last progress entry is treated as the newest and is the only logistics line
				// shown.
				WuLiuJinDu jindu = orderData.getProgressList().get(
						orderData.getProgressList().size() - 1);
				if (!TextUtils.isEmpty(jindu.getContent())) {
					wuliuxinxi.setText(jindu.getContent());
				}
			}

			// 头像
			ImageLoader.getInstance().displayImage(
					PublicMethod.getImgurl(true, ma.getPhotoImg()),
					userimg,
					BitmapHelp.getDisplayImageOptions(
							R.drawable.img_touxiangdefault,
							R.drawable.img_touxiangdefault),
					new AnimateFirstDisplayListener(null), new JinduListentner(
							null));

			// 商品列表
			if (!TextUtils.isEmpty(orderData.getGoodsIdListStore())) {

				final ArrayList<GoodsCartProductSet> cartProductSetList = new ArrayList<GoodsCartProductSet>();
				DecimalFormat fnum = new DecimalFormat("##0.00");
				double goodsprice = 0;// 商品总价

				// Entries are split on "," and fields on "#": 0 id, 1 name, 2 quantity, 3 unit
				// price, 4 image, and 6 a goods page address, e.g. "a#b#2#10.5#i#x#u#y" has eight
				// fields so "u" becomes the address.
				String goodsEntries[] = orderData.getGoodsIdListStore().split(",");
				final String urls[] = new String[goodsEntries.length];
				
				for (int i = 0; i < goodsEntries.length; i++) {
					GoodsCartProductSet cartProductSet = new GoodsCartProductSet();
					String[] fields = goodsEntries[i].split("#");
					// Field 6 is read only when there are more than seven fields; shorter entries
					// get an empty address and open no page when tapped.
					if (fields.length > 7) {
						// 商品地址
						urls[i] = fields[6];
					}else{
						urls[i] = "";
					}
					// Each entry needs at least five fields, with fields 2 and 3 numeric, or
					// parsing throws and the screen fails to load.
					cartProductSet.setId(fields[0]);
					cartProductSet.setName(fields[1]);
					cartProductSet.setNum(Integer.valueOf(fields[2]));
					
					double newPrice=Double.valueOf(fields[3]);
					
					// 处理会员折扣  商品自取折扣  是否参与会员折扣的问题
					// 判断自己 是会员还是非会员
					if(ma.getCommunityIsLocalAfterLogin()){
						// 是商家会员
						if(isPickup){
							// 自提时 社区折扣与自提折扣相乘
							float pickupDiscount=PublicMethod.multiplyForFloat(ma.getCommunityDiscount(), ma.getCommunitySelfDiscount());
							// For pickup the two discount factors are multiplied first, e.g. 0.9 ×
							// 0.95 = 0.855, so a price of 100 becomes 85.5.
							newPrice=PublicMethod.multiplyForDouble(newPrice, pickupDiscount);
						}else{
							// 设置商品的会员价格
							newPrice=PublicMethod.multiplyForDouble(newPrice, ma.getCommunityDiscount());
						}
						
					}else{
						// 非会员社区折扣
						newPrice=PublicMethod.multiplyForDouble(newPrice, ma.getCommunityDiscount());
					}
					// The discounted unit price is stored and added to the total as price times
					// quantity, e.g. 85.5 × 2 adds 171.
					cartProductSet.setPrice(newPrice);
					goodsprice = PublicMethod.addForDouble(goodsprice,PublicMethod.multiplyForDoubleAndInt(newPrice,
							Integer.parseInt(fields[2])));
					cartProductSet.setImg(fields[4]);
					
					cartProductSetList.add(cartProductSet);
				}

				// 产品名
				StringBuffer sb = new StringBuffer("");
				// The last name gets no trailing comma, so two goods give "A,B".
				for (int i = 0; i < cartProductSetList.size(); i++) {
					if (i == cartProductSetList.size() - 1) {
						sb.append(cartProductSetList.get(i).getName());
					} else {
						sb.append(cartProductSetList.get(i).getName() + ",");
					}
				}
				subjectStr = sb.toString();
				// The paid amount comes from the server's actual amount, not from the computed
				// goods total; "##0.00" keeps two decimals, e.g. 5 gives "5.00".
				moneyStr = fnum.format(orderData.getActualAmount());

				// Shows the discounted goods sum, which can differ from the actual amount after
				// points and voucher.
				orderprice.setText("￥" + fnum.format(goodsprice));

				adapter = new OrderDetail_goods_Adapter(MyOrderDetailActivity.this,
						cartProductSetList);
				lv_goods.setAdapter(adapter);
				// 商品跳转
				lv_goods.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id){
						Intent intent = new Intent(MyOrderDetailActivity.this,
								GoodDetailWeb.class);
						// 商品地址为空则不跳转
						if(urls[position]!=null&&!"".equals(urls[position])){
							// urls shares its index with the adapter list, so position maps
							// straight to the tapped goods entry.
							intent.putExtra("goodsUrl", urls[position]);
							startActivity(intent);
						}else{
							PublicMethod.showToast(MyOrderDetailActivity.this, "该商品已下架!");
						}
						
					}
				});

				// 已完成的订单 进行评价
				if (orderData.getPaymentStatus() == 1
						&& orderData.getOrderStatus() == 3
						&& !orderData.isComment()) {
					// The review button shows only for paid orders with status 3 not yet reviewed;
					// the white button is hidden.
					operationlayout.setVisibility(View.VISIBLE);
					btn_white.setVisibility(View.GONE);
					btn_red.setText("评价");
					btn_red.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if(TextUtils.isEmpty(orderData.getId())){
								PublicMethod.showToast(MyOrderDetailActivity.this, "订单id为空，无法评价");
							}else{
								if(cartProductSetList!=null&&cartProductSetList.size()!=0){
									Intent intent =new Intent(MyOrderDetailActivity.this,GoodsEstimateActivity.class);
									intent.putExtra("orderid", orderData.getId());
									intent.putExtra("cartProductSetList", cartProductSetList);
									intent.putExtra("needresult", true);
									// The review screen is asked to return a result, handled in
									// onActivityResult with myRequestCode.
									startActivityForResult(intent, myRequestCode);
								}else{
									PublicMethod.showToast(MyOrderDetailActivity.this, "商品信息为空，无法评价");
								}
								
							}
						}
					});
				}
			}

			// 积分
			if (orderData.getIntegralAmount() != 0) {
				// A temporary points value; getJfRole's callback replaces it with points plus
				// money once the rule arrives.
				syjf.setText(orderData.getIntegralAmount() + "");
			} else {
				syjf.setText("");
			}

			// 优惠券
			if (orderData.getDeductibleVoucher() != null) {
				// Shows the voucher as threshold and deduction, e.g. "满100.0减10.0"; the voucher
				// must have a category with both amounts set.
				syyhj.setText("满"
						+ orderData.getDeductibleVoucher()
								.getDeductibleVoucherCategory().getLeast()
								.doubleValue()
						+ "减"
						+ orderData.getDeductibleVoucher()
								.getDeductibleVoucherCategory().getMoney()
								.doubleValue());
			} else {
				syyhj.setText("");
			}

			// 付款
			if (orderData.getPaymentStatus() == 0
					&& orderData.getOrderStatus() != 2) {
				// Unpaid orders not in status 2 get pay and cancel; this needs payment status 0
				// and the review block needs 1, so the two never both set btn_red.
				operationlayout.setVisibility(View.VISIBLE);
				btn_white.setText("取消订单");
				btn_red.setText("付款");
				btn_red.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 支付
						if (TextUtils.isEmpty(orderData.getPaymentSn())) {
							PublicMethod.showToast(MyOrderDetailActivity.this, "支付编号为空，不能支付");
						}  else {
							// Payment needs a payment number; getJifen then starts the checks.
							getJifen();
						}
					}
				});

				btn_white.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 取消订单
						new AlertDialog
								.Builder(MyOrderDetailActivity.this)
								.setTitle("确定取消订单吗？")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Cancellation is sent with message id 2, so its
												// reply is handled in the second case of dealResult;
												// the dialog closes either way.
												if (!TextUtils.isEmpty(orderData.getPaymentSn())) {
													RequestParams rParams = new RequestParams();
													rParams.put("token","YOUR_API_TOKEN");
													rParams.put("paymentSn",orderData.getPaymentSn());
													PublicMethod
															.post(MyOrderDetailActivity.this,
																"http://community.example/client/app_order!delete.action",
																	rParams,
																	MyOrderDetailActivity.this, 2);
												}else{
													PublicMethod.showToast(MyOrderDetailActivity.this, "支付编号为空");
												}
												dialog.dismiss();
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
					}

				});
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a "success" result from the review screen hides the buttons, so the order cannot be
		// reviewed twice from this screen.
		if (requestCode==myRequestCode&&resultCode==RESULT_OK&&data!=null&&data.getExtras().containsKey("result")) {
			// 跳转回来
			if(data.getExtras().getString("result").equals("success")){
				// 评论成功的话 进行 更新
				operationlayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Reports the order as paid with the given source; message id 1 routes the reply to the first
	 * case of dealResult. Sources used here are 4 for zero-amount orders, 3 from onNewIntent, and
	 * whatever dealZhiFuBao receives.
	 */
	private void changeStatus(int paySource) {
		PublicMethod.showLog("");
		// 修改订单支付状态
		RequestParams rParams = new RequestParams();
		rParams.put("token", "YOUR_API_TOKEN");
		rParams.put("paymentSn", orderData.getPaymentSn());
		rParams.put("payClient", paySource);
		PublicMethod
				.post(MyOrderDetailActivity.this,
						"https://community.example/client/app_payment!changeStatus.action",
						rParams, MyOrderDetailActivity.this, 1, true, true,
						"正在向服务器确认订单状态");
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A re-delivered Intent whose int "result" is 1 marks the order paid with source 3; other
		// values are ignored.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("result")) {
			int result = intent.getExtras().getInt("result");
			if (result == 1) {
				changeStatus(3);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Created with this activity, so its messages run on the main thread; only FINISH is handled
	 * and other codes are dropped.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH: {
				// 返回订单列表
				Intent intent = new Intent(MyOrderDetailActivity.this,
						MyOrderActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			}
		};

	};


	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);

		if (!TextUtils.isEmpty(result)) {
			switch (messageid) {
			case 1:
				if ("0".equals(result)) {
					PublicMethod.showToast(this, "支付成功");							
					// After 500 ms the handler opens the order list and closes this screen.
					mHandler.sendEmptyMessageDelayed(FINISH, 500);
				} else {
					HttpUtil.showErrorMsg(this, result);
				}
				break;
			case 2:
				if ("0".equals(result)) {
					PublicMethod.showToast(this, "取消成功");
					mHandler.sendEmptyMessageDelayed(FINISH, 500);
					
				} else {
					HttpUtil.showErrorMsg(this, result);
				}
				break;

			default:
				break;
			}
		} else {
			PublicMethod.showToast(this, "获取信息失败");
		}

	}

	@Override
	public void dealZhiFuBao(int payFrom) {
		changeStatus(payFrom);
	}
	@Override
	public void saveWxPayOutIdForTemp(int payFrom, String outTradeNo) {
		
	}
	@Override
	public void dealZhiFuBao(int payFrom, String paySn) {
		
	}
}
