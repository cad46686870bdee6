/*
 * Builds and submits a shop order from cart items passed in the launching Intent, showing the
 * totals, delivery mode, coupon and points deductions. onCreate sums the item prices, applies the
 * community discount and builds the order string. initView then requests the points balance and
 * the points rule, and only after the rule parses does getProductInfo split the order value into
 * points-eligible and ineligible parts. Coupon and points changes go through mHandler, which
 * recomputes the payable figure as shouldpay_d minus jfdk minus yhjdk. commitOrder checks the
 * points, posts the order, and dealResult opens GouWuCheOrderActivity on success.
 */
package com.beltabex.dingding.community.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GouWuCheBean;
import com.beltabex.dingding.community.bean.PhotoBeanRs;
import com.beltabex.dingding.community.eshop.bean.ProductBeanInfo;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 商品提交订单的界面
 */
public class CommitOrderActivity extends BaseOnlyActivity implements View.OnClickListener{

	public static final String ACTION="CommitOrderActivity.action";
	public static final String TAG="CommitOrderActivity";
	
	private Button btn_commit;
	private TextView jzfw_top_layout_02;
	private ImageView jzfw_top_layout_01;
	private LinearLayout rl_addr;
	private RelativeLayout yhjLayout,spyhjLayout;
	private TextView spyhjeTv;

	private TextView tv_name_phone, tv_addr, tv_money,
			tv_shangpinzhekoulv, tv_shifoubenxiaoqu,
			tv_shifouziti, tv_should_money, tv_zitizhekoulv;

	/**
	 * Holds one "id#name#num#price" entry per item, with commas only between entries, e.g.
	 * "7#Tea#2#3.5,9#Rice#1#10.0"; commitOrder sends it as goodsIdListStore.
	 */
	private String orderlist = "";

	/**
	 * Pattern "##0.00" always prints two decimals; it formats the displayed totals and the
	 * totalAmount sent in commitOrder.
	 */
	private DecimalFormat fnum;

	// 初始化设置为0
	private int chooseposition = 0;// 配送方式不同（自提，送货上门）
	private int myRequestCode = 101;// 选择收货地址的请求码
	DecimalFormat df = new DecimalFormat("0.00");
	private List<GouWuCheBean> list;
	private float goodsTotal;//总价格
	private TextView yhjResult;
	
	/**
	 * Read as points per currency unit: entered points divided by it give the deduction amount,
	 * and a money amount multiplied by it gives a points cap. With a rule of "10", 50 points
	 * deduct 5.00.
	 */
	private double jfdkPercent;//积分抵扣的百分比
	private RelativeLayout jfdkjeLayout;
	private TextView jfdkjeTv;
	private TextView totalJf;
	private double jfdk;//积分抵扣的金额
	private double yhjdk;//优惠券抵扣的金额
	private EditText syjf;
	private String jifen;
	private PhotoBeanRs beans;
	/**
	 * Sums the undiscounted price times quantity of products without points deduction, so it is a
	 * money amount; commitOrder subtracts it before computing the points cap.
	 */
	private double notCanUseMaxJiFen;
	private double canUseMaxJiFen;
	/**
	 * goodsTotal after the community discount, and also after the self-pickup discount when pickup
	 * is chosen; coupon and points are subtracted from this base.
	 */
	private float shouldpay_d;
	/**
	 * Comma-terminated id list such as "7,9,", sent both to the product lookup and to the coupon
	 * chooser.
	 */
	private String goodsIds="";
	/**
	 * getCanUseJiFenById unboxes lookups from this map, so every product id the server returns
	 * must have been added here in onCreate.
	 */
	private Map<String, Integer> pruductInfo=new HashMap<String, Integer>();//商品ID对应购买的数量
	/**
	 * Both stay empty until a coupon is returned under request code 102 and are sent unchanged in
	 * commitOrder.
	 */
	String yhjCode="";
	String yhjId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commit_order_activity);
		fnum = new DecimalFormat("##0.00");

			// The cart list must be supplied under the extra key "CommitOrderActivity"; both loops
			// below dereference it.
			list = (List<GouWuCheBean>) this.getIntent().getSerializableExtra("CommitOrderActivity");

			// Example: price 3.5 with quantity 2 plus price 10 with quantity 1 give goodsTotal
			// 17.0 and goodsIds "7,9,".
			for(GouWuCheBean goodsCartProductSet:list){
				goodsTotal+=PublicMethod.multiplyForDoubleAndInt(goodsCartProductSet.getProduct().getPrice(), goodsCartProductSet.getNum());
				goodsIds+=goodsCartProductSet.getProductId()+",";
				pruductInfo.put(goodsCartProductSet.getProductId(), goodsCartProductSet.getNum());
				
			}
			//此处需算上物业折扣
			shouldpay_d =PublicMethod.multiplyForFloat(goodsTotal,ma.getCommunityDiscount());
			ma.setShouldPay(shouldpay_d);
		for (int i = 0; i < list.size(); i++) {
			GouWuCheBean goodsCartProductSet = list.get(i);
			orderlist += goodsCartProductSet.getProduct().getId() + "#";
			orderlist += goodsCartProductSet.getProduct().getName() + "#";
			orderlist += goodsCartProductSet.getNum() + "#";
			orderlist += goodsCartProductSet.getProduct().getPrice();
			if (i < list.size() - 1) {
				orderlist += ",";
			}
		}
		// Must run after the totals are computed, because initView displays goodsTotal and
		// shouldpay_d.
		initView();
		//注册广播接收器
		IntentFilter filter=new IntentFilter("GouWuCheOrderActivity.action");
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver,filter);
	}

	private void initView() {
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("填写订单");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);

		rl_addr = (LinearLayout) findViewById(R.id.rl_addr);
		btn_commit = (Button) findViewById(R.id.btn_commit);

		tv_name_phone = (TextView) findViewById(R.id.tv_name_phone);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_shangpinzhekoulv = (TextView) findViewById(R.id.tv_shangpinzhekoulv);
		tv_zitizhekoulv = (TextView) findViewById(R.id.tv_zitizhekoulv);
		tv_shifoubenxiaoqu = (TextView) findViewById(R.id.tv_shifoubenxiaoqu);
		tv_shifouziti = (TextView) findViewById(R.id.tv_shifouziti);

		// Shows the raw cart total before any discount; the discounted figure goes in
		// tv_should_money.
		tv_money.setText("￥" + fnum.format(goodsTotal));
		
		tv_should_money = (TextView) findViewById(R.id.tv_should_money);
		tv_should_money.setText("￥" + fnum.format(shouldpay_d));
		tv_shangpinzhekoulv.setText(ma.getCommunityDiscount() + "");
		tv_zitizhekoulv.setText(ma.getCommunitySelfDiscount() + "");
		//返回键
		jzfw_top_layout_01.setOnClickListener(this);
		
		// When the local-community flag is true, the owner's name and address are shown and the
		// address row opens the picker; otherwise the pickup address is shown and the row gets no
		// click listener.
		if (ma.getCommunityIsLocalAfterLogin()) {// 配送
			// 如果是配送才弹出选择选泽派送地址的界面
			rl_addr.setOnClickListener(this);
			tv_name_phone.setText("收货人：" + ma.getUserName() + "   "
					+ ma.getOwnerPhone());
			tv_addr.setText("收货地址：" + ma.getOwnerAddr());
			tv_shifoubenxiaoqu.setText("是");
			tv_shifouziti.setText("否");

		} else {// 自提
			tv_name_phone.setText("收货人：(自提)   " + ma.getOwnerPhone());
			tv_addr.setText("收货地址：" + ma.getCommunityReceivingAddress());
			tv_shifoubenxiaoqu.setText("否");
			tv_shifouziti.setText("是");
		}
		btn_commit.setOnClickListener(this);

		//优惠券相关
		yhjLayout=(RelativeLayout) findViewById(R.id.commit_order_yhj_layout);
		yhjLayout.setOnClickListener(this);
		yhjResult=(TextView) findViewById(R.id.yhj_result);
		
		//积分相关
		totalJf = (TextView)findViewById(R.id.commit_order_jf_tv);
		syjf = (EditText)findViewById(R.id.commit_order_syjf_etv);
		syjf.setFocusable(true);
		syjf.setFocusableInTouchMode(true);
		syjf.requestFocus();
		
		// Clearing the box zeroes the points deduction at once; any other change posts what=1 so
		// the handler recomputes the deduction from the new text.
		syjf.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0){
					jfdk = 0;
					jfdkjeLayout.setVisibility(View.GONE);
					tv_should_money.setText("￥" + df.format((shouldpay_d-yhjdk-jfdk)));
				}else{
	            	Message m = mHandler.obtainMessage();
	        		m.what = 1;
	        		mHandler.sendMessage(m);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// The Done key also posts what=1, then hides the soft keyboard through a Timer firing
		// after 1 ms; returning true consumes the action.
		syjf.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
	            	Message m = mHandler.obtainMessage();
	        		m.what = 1;
	        		mHandler.sendMessage(m);
	        		
		            Timer timer = new Timer();
			          timer.schedule(new TimerTask() {
			               @Override
			               public void run() {
			                 InputMethodManager inputManager =
			                     (InputMethodManager) syjf.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			                 inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			               }
			             }, 1);
					return true;
				}
				return false;
			}
		});
		
		// These rows are looked up after the listeners are attached; the listeners read them only
		// when the text later changes.
		jfdkjeLayout = (RelativeLayout)findViewById(R.id.commit_order_jfdk_layout);
		jfdkjeTv = (TextView)findViewById(R.id.tv_jfdk);
		
		spyhjLayout = (RelativeLayout)findViewById(R.id.commit_order_spyh_layout);
		spyhjeTv = (TextView)findViewById(R.id.tv_spyh);
		
		// Both requests run at the same time; product eligibility is fetched only from getJfRole's
		// success path, after jfdkPercent is parsed.
		getJifen(totalJf);
		getJfRole();
	}

	/**
	 * Posts goodsIds and walks the returned products: eligible ones add their points cap to
	 * canUseMaxJiFen and set canUseJiFen, the rest add their line value to notCanUseMaxJiFen.
	 */
	private void getProductInfo() {
		RequestParams params=new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("productIds", goodsIds);
		HttpUtil.post("http://cps.shop.example/client/goods!findProductByIds.action", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=new String(responseBody);
				Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				List<ProductBeanInfo> list=gson.fromJson(result, new TypeToken<List<ProductBeanInfo>>(){}.getType());
				if(list!=null && list.size()>0){
					for(ProductBeanInfo bean:list){
						if(bean.isIntegralArrived()){//是否设置了积分抵扣，为true时，才可以用积分抵扣
							canUseMaxJiFen+=getCanUseJiFenById(bean)[0];
							//有可以使用积分的商品
							canUseJiFen=true;
						}else{
							notCanUseMaxJiFen+=getCanUseJiFenById(bean)[1];
						}
					}
				}
				
				//都不能使用积分
				if(!canUseJiFen){
					Message m = mHandler.obtainMessage();
					m.what = 3;
					mHandler.sendMessage(m);
				}
			}
			
			//获取该产品能使用的积分和不能使用的积分
			//[0]能使用,[1]不能使用
			private double[] getCanUseJiFenById(ProductBeanInfo bean) {
				// Index 0 is line value times jfdkPercent and index 1 is the plain line value;
				// price 10 with quantity 2 and a rule of 10 give [200, 20].
				double[] result=new double[2];
				//由购买的产品数量和单价，积分抵扣的百分比得出能使用的积分
				double _tem = bean.getPrice().doubleValue()*pruductInfo.get(bean.getId())*jfdkPercent;
				double tem = bean.getPrice().doubleValue()*pruductInfo.get(bean.getId());
				PublicMethod.showLog(TAG,"名称:"+bean.getName()+"单价："+bean.getPrice()+"数量:"+pruductInfo.get(bean.getId())+" 需要积分:"+_tem);
				result[0]=_tem;
				result[1]=tem;
				return result;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				if(responseBody!=null){
					HttpUtil.showErrorMsg(CommitOrderActivity.this, new String(responseBody));
				}
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();//点击返回键直接结束界面
			break;
		case R.id.rl_addr:
			// 收货人
			Intent intent = new Intent(this, ChangeOrderAddressActivity.class);
			intent.putExtra("position", chooseposition);
			startActivityForResult(intent, myRequestCode);
			break;
		case R.id.btn_commit:// 提交订单
			if (!PublicMethod.checkNet(this)) {
				Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
				return;
			}
			commitOrder();
			break;
		case R.id.commit_order_yhj_layout:
			//选择优惠券
			Intent yhjIntent = new Intent(this, ChooseYhj.class);
			// The chooser gets shouldpay_d, the discounted total before coupon and points; its
			// reply comes back under request code 102.
			yhjIntent.putExtra("orderTotalMoney", String.valueOf(shouldpay_d));
			yhjIntent.putExtra("goodsIds", goodsIds);
			startActivityForResult(yhjIntent, 102);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Position 0 applies only the community discount, position 1 multiplies both discounts:
		// 20.0 × 0.9 × 0.95 gives 17.10.
		if (requestCode == myRequestCode) {
			if (resultCode == RESULT_OK && data != null
					&& data.getExtras().containsKey("position")) {
				chooseposition = data.getExtras().getInt("position");

				if (chooseposition == 0) {
					tv_name_phone.setText("收货人：" + ma.getUserName() + "   "
							+ ma.getOwnerPhone());
					tv_addr.setText("收货地址：" + ma.getOwnerAddr());
					tv_shifouziti.setText("否");
					shouldpay_d =PublicMethod.multiplyForFloat(goodsTotal,ma.getCommunityDiscount());
					ma.setShouldPay(shouldpay_d);
					tv_should_money.setText("￥" + fnum.format(shouldpay_d));

				} else if (chooseposition == 1) {
					tv_name_phone
							.setText("收货人：(自提)   " + ma.getOwnerPhone());
					tv_addr.setText("收货地址："
							+ ma.getCommunityReceivingAddress());
					tv_shifouziti.setText("是");
					shouldpay_d =PublicMethod.multiplyForFloat(goodsTotal,ma.getCommunityDiscount()*ma.getCommunitySelfDiscount());//优惠折扣*应付
					ma.setShouldPay(shouldpay_d);
					tv_should_money.setText("￥" + fnum.format((shouldpay_d)));
				}
			}
		}else if(requestCode==102){//优惠券选择回调
			// A missing "yhje" extra counts as 0.00; the amount becomes yhjdk and what=2 refreshes
			// the payable text.
			if(resultCode==RESULT_OK&&data!=null){
				yhjCode=data.getStringExtra("yhjCode");
				yhjId = data.getStringExtra("yhjId");
				double yhje = data.getDoubleExtra("yhje", 0.00);
				yhjResult.setVisibility(View.VISIBLE);
				yhjResult.setText("优惠"+yhje+"元");
				spyhjLayout.setVisibility(View.VISIBLE);
				spyhjeTv.setText("-￥"+df.format(yhje));
				yhjdk = yhje;
				Message m = mHandler.obtainMessage();
	    		m.what = 2;
	    		mHandler.sendMessage(m);
			}
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    /**
     * what=1 recomputes the points deduction from the input, what=2 refreshes the total after a
     * coupon change, and what=3 hides the points input when no product allows points.
     */
    private Handler mHandler = new Handler() {
    	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
					if(jfdkjeLayout.getVisibility()==View.GONE){
							jfdkjeLayout.setVisibility(View.VISIBLE);
					}
					// Deduction needs the rule to have loaded with status "success"; otherwise
					// only a toast is shown. The percent is parsed again on every message.
					if(jfRole!=null&&jfRole.getStatus().equals("success")){
						String role = jfRole.getMessage();
						if(role!=null){
							try {
								jfdkPercent = Double.parseDouble(role);
								//积分抵扣的输入框 
								if(syjf.getEditableText().toString()!=null&&!"".equals(syjf.getEditableText().toString())){
									// Example: 50 points with a rule of 10 give jfdk 5.00; 18.00
									// minus 5.00 minus a 2.00 coupon shows 11.00, and a negative
									// result shows 0.00.
									double _syjf = Float.parseFloat(syjf.getEditableText().toString());
										double jfdkJe = _syjf/jfdkPercent;
											jfdk = jfdkJe;
								   			jfdkjeTv.setText("-￥"+df.format(jfdkJe));
											
											double _tem = shouldpay_d-jfdk-yhjdk;
											if(_tem>0.0){
												tv_should_money.setText("￥" + df.format(_tem));
											}else{
												tv_should_money.setText("￥" + df.format(0.00));
											}
											syjf.clearFocus();
								}else{
									jfdk = 0.0;
									double _tem = shouldpay_d-jfdk-yhjdk;
									if(_tem>0.0){
										tv_should_money.setText("￥" + df.format(_tem));
									}else{
										tv_should_money.setText("￥" + df.format(0.00));
									}
									jfdkjeLayout.setVisibility(View.GONE);
									tv_should_money.setText("￥" + df.format(_tem));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}else{
						PublicMethod.showToast(CommitOrderActivity.this, "不支持积分抵扣!");
					}
				break;
			case 2:
				double _tem = shouldpay_d-jfdk-yhjdk;
				if(_tem>0.0){
					tv_should_money.setText("￥" + df.format(_tem));
				}else{
					tv_should_money.setText("￥" + df.format(0.00));
				}
				break;
			case 3://都没有积分可以用
				totalJf.setText("(共"+ jifen + "积分,本单商品均不支持积分兑换)");
				syjf.setVisibility(View.GONE);
				break;
			}
		}
    };
    
    /**
     * Set only in getProductInfo's success callback; while false, commitOrder rejects any entered
     * points.
     */
    private boolean canUseJiFen=false;
	private void commitOrder() {
		// Empty input counts as 0 points. The points must not exceed the balance in jifen nor the
		// cap: (shouldpay_d − coupon − ineligible value) rounded half-up to cents, times
		// jfdkPercent.
		if(canUseJiFen){
			String _tem = syjf.getEditableText().toString();
			if(_tem==null||"".equals(_tem)){
				_tem="0";
			}
			double _syjf = Float.parseFloat(_tem);
			if(_syjf>Double.valueOf(jifen)){
				PublicMethod.showToast(this, "积分不足！");
				return;
			}
			
			double tem=shouldpay_d-yhjdk-notCanUseMaxJiFen;//剩余应付金额
			if(tem<0.00){
				tem=0.00d;
			}else{
				 BigDecimal bd= new BigDecimal(tem);
				 tem = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
			// Example: 18.00 − 2.00 − 5.00 = 11.00, times a rule of 10, allows at most 110 points.
			double _zdsyjf=tem*jfdkPercent;
			if(_syjf>_zdsyjf){
				PublicMethod.showToast(this, "积分输入有误,本单最多可使用"+df.format(_zdsyjf)+"积分");
				return;
			}
		}else{
			if(this.syjf.getEditableText().toString()!=null&&!"".equals(this.syjf.getEditableText().toString())){
				PublicMethod.showToast(this, "本单不能使用积分!");
				return;
			}
		}
		
		
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("appOrder.owner.id", ma.getOwnerId());
		params.put("appOrder.paymentStatus", "0");
		// Only local delivery with position 0 sends the owner's address and isPickup false; every
		// other case sends the pickup address with isPickup true. totalAmount is always the
		// discounted total before coupon and points.
		if (ma.getCommunityIsLocalAfterLogin()) {
			if (chooseposition == 0) {
				params.put("appOrder.shipName", ma.getUserName());
				params.put("appOrder.shipAddress", ma.getOwnerAddr());
				params.put("appOrder.shipMobile", ma.getOwnerPhone());
				params.put("appOrder.isPickup", false);
				params.put("appOrder.totalAmount", fnum.format(shouldpay_d));
			} else if (chooseposition == 1) {
				params.put("appOrder.shipName", ma.getUserName());
				params.put("appOrder.shipAddress",
						ma.getCommunityReceivingAddress());
				params.put("appOrder.shipMobile", ma.getOwnerPhone());
				params.put("appOrder.isPickup", true);
				params.put("appOrder.totalAmount", fnum.format(shouldpay_d));
			}

		} else {
			params.put("appOrder.shipName", ma.getUserName());
			params.put("appOrder.shipAddress",
					ma.getCommunityReceivingAddress());
			params.put("appOrder.shipMobile", ma.getOwnerPhone());
			params.put("appOrder.isPickup", true);
			params.put("appOrder.totalAmount", fnum.format(shouldpay_d));
		}
		params.put("appOrder.goodsIdListStore", orderlist);

		params.put("appOrder.fromClient", "1");

		// Sends the payable amount after points and coupon, floored at zero, as an unformatted
		// double.
		params.put("actualAmount", shouldpay_d-jfdk-yhjdk<0?0.00:shouldpay_d-jfdk-yhjdk);
		int syjf=0;
		String _syjfs = this.syjf.getEditableText().toString();
		if(_syjfs!=null&&!"".equals(_syjfs)){
				syjf = Integer.parseInt(_syjfs);
		}
		// The entered points go as an integer, 0 when the box is empty.
		params.put("integralAmount", syjf);//实用积分
		
		params.put("code", yhjCode);
		params.put("yhjId", yhjId);
		
		// Message id 1 here matches the case handled in dealResult.
		PublicMethod.post(this, "http://zhsq.shop.example/client/app_order!saveApp.action", params,
				CommitOrderActivity.this, 1, true, true, "正在获取订单信息");
	}
    
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);  
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Closes this screen only when the new Intent carries the extra "finish" equal to 1.
		if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("finish")&&intent.getExtras().getInt("finish")==1){
			finish();
		}
			
			
	}
	
	/**
	 * An empty reply counts as a zero balance; on failure the label shows whatever jifen already
	 * holds.
	 */
	private void getJifen(final TextView my_account) {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerPhone", BaseApplication.getInstance()
				.getLoginMessage().getOwnerPhone());

		HttpUtil.post("https://cps.shop.example/client/owner!getTotalIntegral.action", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String result) {
						if (result != null && !"".equals(result)) {
							jifen = result;
						} else {
							jifen = "0";
						}
						my_account.setText("(共" + jifen + "积分)");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (responseString != null) {
							HttpUtil.showErrorMsg(CommitOrderActivity.this,
									responseString);
						}
						my_account.setText("(共 " + jifen + "积分)");
					}
				});
	}

	/**
	 * Gson target for the points rule reply: message carries jfdkPercent as text, and status
	 * "success" enables the deduction in mHandler.
	 */
	public class JiFenRole {
		private String message;
		private String status;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

	}
	private JiFenRole jfRole;
	
	/**
	 * If the reply does not parse or its message is not a number, the method returns before
	 * getProductInfo, so canUseJiFen stays false and what=3 is never posted.
	 */
	private void getJfRole() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		
		HttpUtil.post("http://cps.shop.example/client/owner!getShoppingIntegral.action", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				try {
					jfRole = gson.fromJson(result, JiFenRole.class);
					jfdkPercent = Double.parseDouble(jfRole.getMessage());
				} catch (Exception e) {// 不支持积分抵扣
					e.printStackTrace();
					return;
				}
				getProductInfo();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				if(responseBody!=null){
					HttpUtil.showErrorMsg(CommitOrderActivity.this, new String(responseBody));
				}
			}
		});
	}
	
	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		switch (messageid) {
		case 1:
				try {
					if (result == null) {
						Toast.makeText(CommitOrderActivity.this, "订单提交失败!",
								Toast.LENGTH_SHORT).show();
						return;
					}
					Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					beans=gson.fromJson(result, PhotoBeanRs.class);
					if(beans==null){
						//失败
						Toast.makeText(CommitOrderActivity.this, "订单提交失败!",Toast.LENGTH_SHORT).show();
					}else{
						if ("success".equals(beans.getStatus())) {
							Intent intent = new Intent(this,GouWuCheOrderActivity.class);
							intent.putExtra("OrderActivity", (Serializable) list);
							intent.putExtra("order_money", fnum.format(shouldpay_d-jfdk-yhjdk));
							intent.putExtra("outId", beans.getMessage());
							intent.putExtra("syjf", syjf.getEditableText().toString());
							intent.putExtra("yhjId", yhjId);
							startActivity(intent);
							finish();
						} else {
							if ("102".equals(beans.getMessage())){
								Toast.makeText(CommitOrderActivity.this, "订单提交失败!",Toast.LENGTH_SHORT).show();
							}
						}
						
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					PublicMethod.showJsonError(CommitOrderActivity.this);
				}
				break;
		}
	}
	
	 /**
	  * Finishes this screen when the action broadcast registered in onCreate arrives.
	  */
	 private BroadcastReceiver receiver= new BroadcastReceiver() {  
		  
	        @Override  
	        public void onReceive(Context context, Intent intent) {
	        	if("GouWuCheOrderActivity.action".equals(intent.getAction())){
	        		finish();
	        	}
	        }  
	    };  
}
