package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.util.List;

/**
 * 房屋租售列表
 */
public class RentsRoomAdapter extends InnerBaseAdapter<String> {

	private Context context;
	
	public RentsRoomAdapter(Context context, List<String> list) {
		this.context = context;
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rents_room_listview_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(getData(position));
		return convertView;
	}
}
