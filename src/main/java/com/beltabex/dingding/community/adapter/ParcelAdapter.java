package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.ParcelBeanRs;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.util.List;

/**
 * 我的邮包列表
 */
public class ParcelAdapter extends InnerBaseAdapter<ParcelBeanRs> {

	private Context context;
	
	public ParcelAdapter(Context context, List<ParcelBeanRs> list) {
		this.context = context;
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.parcel_listview_item, null);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ParcelBeanRs bean = getData(position);
		vh.tv_content.setText(bean.getRepairDescribe());
		vh.tv_time.setText(bean.getCreateDate());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_content, tv_time;
	}
}
