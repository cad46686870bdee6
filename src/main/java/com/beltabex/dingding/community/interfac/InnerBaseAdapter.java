/*
 * Generic list adapter holding a List<T> set by setData; count, item and id all come from that
 * list. Subclasses supply getView, and may use textItem to fill text views.
 */
package com.beltabex.dingding.community.interfac;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class InnerBaseAdapter<T> extends BaseAdapter {
	private List<T> data;

	public void setData(List<T> data, boolean notify) {
		// Stored by reference, so later edits to the same list appear only after
		// notifyDataSetChanged.
		this.data = data;
		if (notify)
			notifyDataSetChanged();
	}

	public List<T> getListData() {
		return data;
	}

	public T getData(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows nothing instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return getData(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	/** 文字列表项: 按ids依次填入texts */
	protected static View textItem(View convertView, ViewGroup parent, int layout, int[] ids, CharSequence... texts) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, null);
		// ids and texts pair by index; texts needs at least ids.length entries.
		for (int i = 0; i < ids.length; i++)
			((TextView) convertView.findViewById(ids[i])).setText(texts[i]);
		return convertView;
	}
}
