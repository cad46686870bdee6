/*
 * Flattens grouped phone numbers into one list in which each group's title row comes before its
 * numbers. getItem maps a flat position back to either a title or a name/number pair, and the view
 * type, enabled state and getView all derive from that. list and titleList must have the same
 * length and matching order.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

import java.util.List;

/**
 * 便民电话：每组先显示标题行，再显示该组的号码
 */
public class PhoneAdapter extends BaseAdapter {

	private Context context;
	private List<List<String[]>> list;
	private List<String> titleList;

	public PhoneAdapter(Context context, List<List<String[]>> list, List<String> titleList) {
		this.context = context;
		this.list = list;
		this.titleList = titleList;
	}

	@Override
	public int getCount() {
		// Each title adds one row; for example, titles [A, B] with groups of 2 and 1 numbers give
		// 5 rows.
		int count = titleList.size();
		for (List<String[]> group : list) {
			count += group.size();
		}
		return count;
	}

	/** 标题行返回String，号码行返回String[]{名称,号码} */
	@Override
	public Object getItem(int position) {
		// Walks the groups, subtracting the rows each consumes. In the example above, position 4
		// passes A's title and two numbers, lands on B's title at 3, and returns B's first number.
		for (int i = 0; i < titleList.size(); i++) {
			if (position == 0) {
				return titleList.get(i);
			}
			position--;
			if (position < list.get(i).size()) {
				return list.get(i).get(position);
			}
			position -= list.get(i).size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the ListView recycle title rows and number rows separately, so
		// convertView always has the layout that getView needs.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof String ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title rows cannot be clicked or selected.
		return getItemViewType(position) == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof String) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.phone_list_item, null);
			}
			((TextView) convertView.findViewById(R.id.phone_list_title)).setText((String) item);
			return convertView;
		}
		final String[] phone = (String[]) item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.phone_list_detail_item, null);
		}
		((TextView) convertView.findViewById(R.id.phone_title)).setText(phone[0]);
		((TextView) convertView.findViewById(R.id.phone_tel)).setText(phone[1]);
		// Reattached on every bind so a recycled row dials its current number; ACTION_DIAL opens
		// the dialer with the number filled in rather than placing the call.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone[1])));
			}
		});
		return convertView;
	}
}
