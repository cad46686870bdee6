/*
 * Binds announcement articles to list rows that show the title and the summary through
 * InnerBaseAdapter's textItem.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.Article;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.util.List;

/**
 * 公告列表
 */
public class AdListAdapter extends InnerBaseAdapter<Article> {

	public AdListAdapter(Context context, List<Article> list) {
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Article article = getData(position);
		// View ids and texts pair up by order: tv_title gets the title and tv_content the summary.
		return textItem(convertView, parent, R.layout.ad_listview_item, new int[] { R.id.tv_title, R.id.tv_content },
				article.getTitle(), article.getSummary());
	}
}
