/*
 * Binds life form entries to list rows that show the article title and the creation date through
 * InnerBaseAdapter's textItem.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.WnFormListBeanRs;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.util.List;

/**
 * 我的生活表单列表
 */
public class MyLifeListAdapter extends InnerBaseAdapter<WnFormListBeanRs> {

	public MyLifeListAdapter(Context context, List<WnFormListBeanRs> list) {
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WnFormListBeanRs bean = getData(position);
		// Ids and values pair up by order: the title goes to tv_title and the date to tv_time.
		return textItem(convertView, parent, R.layout.my_life_list, new int[] { R.id.tv_title, R.id.tv_time },
				bean.getArticleTitle(), bean.getCreateDate());
	}
}
