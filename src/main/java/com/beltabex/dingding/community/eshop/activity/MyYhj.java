/*
 * Shows the owner's coupon list. On creation it builds the list with an empty adapter, then posts
 * a request for the first page of coupons. The reply comes back to dealResult under message id 1,
 * is parsed by Gson into YhjBean objects and handed to the adapter. The adapter's getView renders
 * each row's amount, scope, validity dates, minimum spend and a normal or expired background. The
 * top-left image closes the screen.
 */
package com.beltabex.dingding.community.eshop.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseOnlyActivity;
import com.beltabex.dingding.community.eshop.bean.YhjBean;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyYhj extends BaseOnlyActivity{

	// 顶部控件
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	
	// 优惠券列表
	private ListView listView;
	/**
	 * Given to the adapter at construction; dealResult later replaces this reference with the
	 * parsed list and passes it on through setData.
	 */
	private List<YhjBean> data = new ArrayList<YhjBean>();
	private MyAllYhjAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_yhj);
		
		initView();
	}
	
	private void initView(){
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("我的优惠券");
		
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_01.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.my_yhj_listview);
		// The adapter must exist before getMyYhj runs, because the reply handler calls
		// adapter.setData.
		adapter = new MyAllYhjAdapter(data,this);
		listView.setAdapter(adapter);
		
		getMyYhj();
	}
	
	private void getMyYhj() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_TOKEN");
		params.put("ownerId", ma.getOwnerId());
		// Only page 1 with a page size of 100 is requested, so no more than one page of 100
		// coupons is asked for.
		params.put("pager.pageNumber", 1);
		params.put("pager.pageSize", 100);
		// The 1 passed here is the message id that dealResult switches on to recognise this reply.
		PublicMethod.post(this,
				"http://api.example/client/deductible_voucher!list.action",
				params, this, 1, true, true, "正在加载数据请稍后");
	}
	
	@Override
	public void dealResult(int messageid, String result) {
		switch(messageid){
		case 1:
			// A null result leaves the current list and adapter untouched.
			if(result!=null){
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				data.clear();
				// The TypeToken keeps the element type, so Gson builds YhjBean objects rather than
				// a plain untyped list.
				data = gson.fromJson(result, new TypeToken<List<YhjBean>>(){}.getType());
				adapter.setData(data, true);
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.jzfw_top_layout_01:
			this.finish();
			break;
		}
	}
	
	
	class MyAllYhjAdapter extends InnerBaseAdapter<YhjBean>{

		Context context;
		/**
		 * Passes false to setData during construction, before the list has been attached to any
		 * view.
		 */
		public MyAllYhjAdapter(List<YhjBean> data,Context context){
			setData(data,false);
			this.context = context;
		}
		
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Inflates and looks up the row's views once, then reuses them through the tag when a
			// recycled view comes back.
			if(convertView ==null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_yhj_item, null);
				vh.money = (TextView)convertView.findViewById(R.id.my_yhj_je);
				vh.syfw = (TextView)convertView.findViewById(R.id.my_yhj_syfw);
				vh.yxq = (TextView)convertView.findViewById(R.id.my_yhj_yxq_sj);
				vh.sytj = (TextView)convertView.findViewById(R.id.my_yhj_sytj_je);
				vh.my_yhj_sfyx = (LinearLayout)convertView.findViewById(R.id.my_yhj_sfyx);
				
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			YhjBean bean = getData(position);
			// The amount goes through doubleValue, so a money value of 50 is shown as "￥50.0".
			vh.money.setText("￥"+String.valueOf(bean.getDeductibleVoucherCategory().getMoney().doubleValue()));
			vh.syfw.setText(getSyfwByType(bean.getDeductibleVoucherCategory().getType()));
			// Keeps the first ten characters of each time, so a "yyyy-MM-dd HH:mm:ss" string shows
			// only its yyyy-MM-dd part. A time shorter than ten characters makes substring throw.
			vh.yxq.setText(bean.getDeductibleVoucherCategory().getBeginTime().substring(0, 10)+" 至 "+bean.getDeductibleVoucherCategory().getEndTime().substring(0, 10));
			// Minimum spend, also through doubleValue; a least of 100 is shown as "满100.0".
			vh.sytj.setText("满"+bean.getDeductibleVoucherCategory().getLeast().doubleValue());
			// Type 0 gets the normal background. Any other value gets the expired background, and
			// the scope text set just above is overwritten with the expired label.
			if(bean.getType()==0){
				vh.my_yhj_sfyx.setBackground(context.getResources().getDrawable(R.drawable.my_yhj_bg_nomal));
			}else{
				vh.my_yhj_sfyx.setBackground(context.getResources().getDrawable(R.drawable.my_yhj_bg_gq));
				vh.syfw.setText("已过期");
			}
			
			
			return convertView;
		}
		class ViewHolder{
			TextView money;
			TextView syfw;
			TextView yxq;
			TextView sytj;
			LinearLayout my_yhj_sfyx;
		}
		
		/**
		 * Maps category types 1, 2 and 3 to scope labels; any other type yields an empty string.
		 */
		private String getSyfwByType(int type){
			String syfw="";
			switch(type){
			case 1:
				syfw = "全场通用";
				break;
			case 2:
				syfw = "指定商家";
				break;
			case 3:
				syfw = "指定商品";
				break;
			}
			return syfw;
		}
	}
	
}
