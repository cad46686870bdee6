/*
 * Adapts a list of strings into list rows, each showing one string, and relies on the
 * InnerBaseAdapter helpers to store the data and build each row.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.util.List;

/**
 * 房屋租售列表
 */
public class RentsRoomAdapter extends InnerBaseAdapter<String> {

	public RentsRoomAdapter(Context context, List<String> list) {
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Hands convertView, the row layout, the single title view id and this position's string
		// to textItem.
		return textItem(convertView, parent, R.layout.rents_room_listview_item, new int[] { R.id.tv_title }, getData(position));
	}
}
