/*
 * Shows a parking card application and payment record. onCreate binds the views and then calls
 * getDetail, which posts the owner id. PublicMethod delivers the reply to dealResult as message 1.
 * There the JSON is parsed with Gson into a ParkingCardRecordBean, and the owner fields, payment
 * channel and amount, payment status and issue status are filled in. Any failure while parsing or
 * filling shows a toast saying the user has no payment record yet.
 */
package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.ParkingCardRecordBean;
import com.beltabex.dingding.community.callback.DealResponseCallback;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

/**
 * 停车卡领用缴费列表详情
 */
public class ParkingCardRecordDetail extends BaseActivity implements View.OnClickListener ,DealResponseCallback{
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;

	private TextView tv_jiaofei_fangshi;
	private TextView tv_payment_status;
	private TextView tv_shenling_status;

	private TextView tv_owner_name;
	private TextView tv_owner_phone;
	private TextView tv_owner_addr;
	private TextView tv_jiaofei_money;


	/**
	 * Holds the most recently parsed record; each reply with message id 1 replaces it.
	 */
	private ParkingCardRecordBean parkingCardRecordBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_card_record_detail);

		// initView must run first, because dealResult writes into the views it binds.
		initView();
		getDetail();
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

	private void initView(){

		jzfw_top_layout_01 = (ImageView)findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView)findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("停车卡申领详情");
		jzfw_top_layout_01.setOnClickListener(this);

		tv_jiaofei_fangshi = (TextView) findViewById(R.id.tv_jiaofei_fangshi);

		tv_owner_name = (TextView) findViewById(R.id.tv_owner_name);
		tv_owner_phone = (TextView) findViewById(R.id.tv_owner_phone);
		tv_owner_addr = (TextView) findViewById(R.id.tv_owner_addr);
		tv_jiaofei_money = (TextView) findViewById(R.id.tv_jiaofei_money);
		tv_payment_status = (TextView) findViewById(R.id.tv_payment_status);
		tv_shenling_status = (TextView) findViewById(R.id.tv_shenling_status);
	}

	/**
	 * 获取详情
	 */
	private void getDetail(){
		RequestParams params = new RequestParams();
		params.put("token","YOUR_API_TOKEN");
		// The query is keyed by parkingCard.owner.id, and the reply is handled in dealResult as
		// message 1.
		params.put("parkingCard.owner.id", ma.getLoginMessage().getId());
		PublicMethod.post(ParkingCardRecordDetail.this,"http://cps.community.example/client/parking_card!find.action",params, ParkingCardRecordDetail.this, 1, true, true,null);
	}

	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid,result);
		switch (messageid) {
		case 1:
			// Date fields in the reply must match this pattern; a mismatch makes fromJson throw,
			// and the catch below handles it.
			Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
			// A null result changes nothing. The catch takes any exception, including a null owner
			// or payment status in the parsed record, and shows the no-record toast.
			if(result!=null){
				try{
					parkingCardRecordBean = gson.fromJson(result, ParkingCardRecordBean.class);
					if(parkingCardRecordBean!=null){

						tv_owner_name.setText(parkingCardRecordBean.getOwner().getOwnerName());
						tv_owner_phone.setText(parkingCardRecordBean.getOwner().getOwnerPhone());
						tv_owner_addr.setText(parkingCardRecordBean.getOwner().getOwnerAddr());

						//缴费方式(0:线下1:支付宝2:银联3:微信4:积分兑换)
						switch (parkingCardRecordBean.getPayClient()) {
							// The money channels 0 to 3 show the amount with a ￥ prefix, while
							// channel 4 shows points, so an amount of 200 reads "200 积分"; an
							// unknown channel leaves both texts as the layout defines them.
							case 0:
								tv_jiaofei_fangshi.setText("线下");
								tv_jiaofei_money.setText("￥" + parkingCardRecordBean.getAmount());
								break;
							case 1:
								tv_jiaofei_fangshi.setText("支付宝");
								tv_jiaofei_money.setText("￥" + parkingCardRecordBean.getAmount());
								break;
							case 2:
								tv_jiaofei_fangshi.setText("银联");
								tv_jiaofei_money.setText("￥" + parkingCardRecordBean.getAmount());
								break;
							case 3:
								tv_jiaofei_fangshi.setText("微信");
								tv_jiaofei_money.setText("￥" + parkingCardRecordBean.getAmount());
								break;
							case 4:
								tv_jiaofei_fangshi.setText("积分兑换");
								tv_jiaofei_money.setText(parkingCardRecordBean.getAmount() + " 积分");
								break;
							default:
								break;
						}
						//支付状态
						if(parkingCardRecordBean.getPaymentStatus().intValue()==1){
							tv_payment_status.setText("已支付");
						}else if(parkingCardRecordBean.getPaymentStatus().intValue()==0){
							tv_payment_status.setText("未支付");
						}else{
							tv_payment_status.setText("");
						}

						//申领状态(0:未发卡,1:已发卡)
						if(parkingCardRecordBean.getOrderStatus()==0){
							tv_shenling_status.setText("未发卡");
						}else{
							tv_shenling_status.setText("已发卡");
						}
					}
				}catch(Exception e){
					PublicMethod.showToast(ParkingCardRecordDetail.this, "该用户尚未有缴费记录!");
				}
			}
			break;
		}

	}
}
