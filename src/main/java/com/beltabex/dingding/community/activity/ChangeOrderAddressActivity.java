/*
 * Lets the user choose between two ways of receiving an order, home delivery to the owner's
 * address or self-pickup at the community address, and returns the choice to the calling screen.
 * The current choice arrives as the "position" extra, 0 for delivery and 1 for pickup, and selects
 * which check image is marked. Tapping a row updates the marks and, after a short delay, returns
 * the new position with RESULT_OK and closes the screen. The back icon closes it without setting a
 * result.
 */
package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

public class ChangeOrderAddressActivity extends BaseOnlyActivity implements View.OnClickListener{
	
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	/**
	 * Holds the selection, 0 for delivery or 1 for pickup, read from the intent and changed by row
	 * taps before it is returned.
	 */
	private int chooseposition;
	
	private LinearLayout ownerlayout,zitilayout;
	
	private TextView username1,address1,message1;
	private ImageView chooseimg1;
	
	private TextView username2,address2,message2;
	private ImageView chooseimg2;
	
	
	/**
	 * Message 1 is the only one handled: it puts the current position into the result intent and
	 * finishes this screen.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch(msg.what){
			case 1:
				Intent intent = new Intent();
				intent.putExtra("position", chooseposition);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeorderaddress);
		
		// Requires the launching intent to carry extras; an absent "position" key reads as 0.
		chooseposition = getIntent().getExtras().getInt("position");
		
		initView();
    }

	private void initView() {
		

		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("填写订单");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_01.setOnClickListener(this);
		
		
		ownerlayout = (LinearLayout) findViewById(R.id.ownerlayout);
		username1 = (TextView) findViewById(R.id.username1);
		address1 = (TextView) findViewById(R.id.address1);
		chooseimg1 = (ImageView) findViewById(R.id.chooseimg1);
		message1 = (TextView) findViewById(R.id.message1);
		zitilayout = (LinearLayout) findViewById(R.id.zitilayout);
		username2 = (TextView) findViewById(R.id.username2);
		address2 = (TextView) findViewById(R.id.address2);
		chooseimg2 = (ImageView) findViewById(R.id.chooseimg2);
		message2 = (TextView) findViewById(R.id.message2);
		
		// Both rows take their names, phones and addresses from ma, which comes from
		// BaseOnlyActivity.
		username1.setText("收货人："+ma.getUserName()+"   "+ma.getOwnerPhone());
		address1.setText("收货地址："+ma.getOwnerAddr());
		message1.setText("(选择此项,您的物品将由物业人员送至您家,请保持电话畅通)");

		username2.setText("收货人：(自提)   "+ma.getOwnerPhone());
		address2.setText("收货地址："+ma.getCommunityReceivingAddress());
		message2.setText("(自提优惠率千分之二,请于第二天10:00-19:00至小区服务中心自行领取)");
		
		// A position other than 0 or 1 leaves both check images as the layout defines them.
		if(chooseposition==0){
			chooseimg1.setImageResource(R.drawable.img_choosebtn);
			chooseimg2.setImageResource(R.drawable.img_unchoosebtn);
		}else if(chooseposition==1){
			chooseimg1.setImageResource(R.drawable.img_unchoosebtn);
			chooseimg2.setImageResource(R.drawable.img_choosebtn);
		}
		
		ownerlayout.setOnClickListener(this);
		zitilayout.setOnClickListener(this);
	}


    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ownerlayout:
			chooseposition = 0;
			chooseimg1.setImageResource(R.drawable.img_choosebtn);
			chooseimg2.setImageResource(R.drawable.img_unchoosebtn);
			// The 100 ms delay lets the new check mark appear before the result is sent and the
			// screen closes.
			myHandler.sendEmptyMessageDelayed(1, 100);
			break;
		case R.id.zitilayout:
			chooseposition = 1;
			chooseimg1.setImageResource(R.drawable.img_unchoosebtn);
			chooseimg2.setImageResource(R.drawable.img_choosebtn);
			myHandler.sendEmptyMessageDelayed(1, 100);
			break;
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		}
	}

}
