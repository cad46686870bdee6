package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.ParcelBeanRs;

import java.util.List;

/**
 * 我的邮包列表
 */
public class ParcelAdapter extends BaseAdapter {

	private Context context;
	private List<ParcelBeanRs> list;

	public ParcelAdapter(Context context, List<ParcelBeanRs> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		ParcelBeanRs bean = list.get(position);
		vh.tv_content.setText(bean.getRepairDescribe());
		vh.tv_time.setText(bean.getCreateDate());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_content, tv_time;
	}
}
