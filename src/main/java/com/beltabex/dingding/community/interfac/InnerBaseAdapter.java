package com.beltabex.dingding.community.interfac;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class InnerBaseAdapter<T> extends BaseAdapter {
	private List<T> data;

	public void setData(List<T> data, boolean notify) {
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
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
