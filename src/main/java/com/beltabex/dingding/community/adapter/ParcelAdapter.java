/*
 * Binds parcel entries to list rows: the content line shows the repair description field and the
 * time line the creation date.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.ParcelBeanRs;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.util.List;

/**
 * 我的邮包列表
 */
public class ParcelAdapter extends InnerBaseAdapter<ParcelBeanRs> {

	public ParcelAdapter(Context context, List<ParcelBeanRs> list) {
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParcelBeanRs bean = getData(position);
		// Ids and values pair up by order, so swapping either array swaps the two columns.
		return textItem(convertView, parent, R.layout.parcel_listview_item, new int[] { R.id.tv_content, R.id.tv_time },
				bean.getRepairDescribe(), bean.getCreateDate());
	}
}
