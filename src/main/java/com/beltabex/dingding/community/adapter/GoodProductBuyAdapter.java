/*
 * Renders the category list of the group-buy page, highlighting the row whose index equals the
 * static GoodProductBuyActivity.mPosition.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.graphics.Color;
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

	public GoodProductBuyAdapter(Context context, List<GoodProductBuyBeanRs> list) {
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = textItem(convertView, parent, R.layout.good_product_buy_kind_listview, new int[] { R.id.tv_title },
				getData(position).getName());
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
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
