package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.WnFormListBeanRs;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.util.List;

/**
 * 我的生活表单列表
 */
public class MyLifeListAdapter extends InnerBaseAdapter<WnFormListBeanRs> {

	private Context context;
	
	public MyLifeListAdapter(Context context, List<WnFormListBeanRs> list) {
		this.context = context;
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_life_list, null);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		WnFormListBeanRs bean = getData(position);
		vh.tv_title.setText(bean.getArticleTitle());
		vh.tv_time.setText(bean.getCreateDate());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title, tv_time;
	}
}
