package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

import java.util.List;

/**
 * 房屋租售列表
 */
public class RentsRoomAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public RentsRoomAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rents_room_listview_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(list.get(position));
		return convertView;
	}
}
