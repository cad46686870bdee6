package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.GoodProductBuyActivity;
import com.beltabex.dingding.community.bean.GoodProductBuyBeanRs;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.util.List;

/**
 * 良品团购左侧分类
 */
public class GoodProductBuyAdapter extends InnerBaseAdapter<GoodProductBuyBeanRs> {

	private Context context;
	
	public GoodProductBuyAdapter(Context context, List<GoodProductBuyBeanRs> list) {
		this.context = context;
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.good_product_buy_kind_listview, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setText(getData(position).getName());
		// 当前选中的分类高亮
		if (position == GoodProductBuyActivity.mPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			tv_title.setTextColor(Color.parseColor("#fa5304"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#f0f0f0"));
			tv_title.setTextColor(Color.parseColor("#404040"));
		}
		return convertView;
	}
}
