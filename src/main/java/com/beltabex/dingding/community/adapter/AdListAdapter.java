package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.Article;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.util.List;

/**
 * 公告列表
 */
public class AdListAdapter extends InnerBaseAdapter<Article> {

	private Context context;
	
	public AdListAdapter(Context context, List<Article> list) {
		this.context = context;
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ad_listview_item, null);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Article article = getData(position);
		vh.tv_title.setText(article.getTitle());
		vh.tv_content.setText(article.getSummary() == null ? "" : article.getSummary());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title, tv_content;
	}
}
