/*
 * Binds message entries to list rows that show the title and the content through
 * InnerBaseAdapter's textItem.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.NoticeBeanRs;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.util.List;

/**
 * 我的消息列表
 */
public class NoticeAdapter extends InnerBaseAdapter<NoticeBeanRs> {

	public NoticeAdapter(Context context, List<NoticeBeanRs> list) {
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every message uses the same row layout; only the title and content texts change.
		NoticeBeanRs bean = getData(position);
		// 内容只显示一行，详情页显示全文
		return textItem(convertView, parent, R.layout.notice_listview_item, new int[] { R.id.tv_title, R.id.tv_content },
				bean.getTitle(), bean.getContent());
	}
}
