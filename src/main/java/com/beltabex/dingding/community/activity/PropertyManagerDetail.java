/*
 * Shows one steward's details: photo, name, phone, average score, description and signature. All
 * of them come from the Serializable PropertyManagerBeanRs passed under the
 * "PropertyManagerDetail" extra. Every field is read from that bean, so the screen needs the extra
 * to be present.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.PropertyManagerBeanRs;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class PropertyManagerDetail extends Activity {
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private ImageView iv_photo;
	private TextView tv_title;
	private TextView tv_phone;
	private TextView tv_score;
	private TextView tv_local;
	private TextView tv_sign;
	private PropertyManagerBeanRs beanRs;
	public static final String TAG = PropertyManagerDetail.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_manager_detail);
		// The bean is read once and used for every view below.
		beanRs = (PropertyManagerBeanRs) getIntent().getSerializableExtra("PropertyManagerDetail");
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("物业管家");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		iv_photo=(ImageView)findViewById(R.id.iv_photo);
		// The photo path is turned into a URL by PublicMethod.getImgurl before loading. home_empty
		// is passed twice to the display options as the fallback drawable.
		ImageLoader.getInstance().displayImage(
				PublicMethod.getImgurl(false,beanRs.getPhoto()),
				iv_photo,
				BitmapHelp.getDisplayImageOptions(R.drawable.home_empty, R.drawable.home_empty),
				new AnimateFirstDisplayListener(null),
				new JinduListentner(null));
		
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText(beanRs.getName());
		
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		tv_phone.setText(beanRs.getMobile());
		
		tv_score=(TextView)findViewById(R.id.tv_score);
		// A missing average shows "0".
		if(beanRs.getAvgPoint()==null){
			tv_score.setText("0");
		}else{
			// The pattern keeps at most two decimals and forces no integer digit. For example,
			// 4.256 becomes "4.26" and 4.0 becomes "4".
			DecimalFormat df=new DecimalFormat(".##");
			tv_score.setText(df.format(beanRs.getAvgPoint()));
		}
		tv_local=(TextView)findViewById(R.id.tv_local);
		tv_local.setText(beanRs.getDescription());
		
		tv_sign=(TextView)findViewById(R.id.tv_sign);
		tv_sign.setText(beanRs.getSign());
		
		// The back image closes only this screen, returning to the list.
		jzfw_top_layout_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
