/*
 * Shows the comments on a worker as rows of comment text and a read-only star score. Rows read
 * from the list reference held in the adapter, and updateView replaces it and triggers a redraw.
 * The constructor casts its context to BaseActivity, so it fails for any other context.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseActivity;
import com.beltabex.dingding.community.bean.CommentListBean;

import java.util.List;

public class ShiFuPingJiaAdapter extends BaseAdapter {

	private Context context;
	private BaseActivity activity;

	private List<CommentListBean> commentList;

	public ShiFuPingJiaAdapter(Context context, List<CommentListBean> commentList) {
		this.context = context;
		this.activity = ((BaseActivity) context);
		this.commentList = commentList;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes to it need another
	 * notifyDataSetChanged.
	 */
	public void updateView(List<CommentListBean> commentList) {
		this.commentList = commentList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.shifudetailpingjia_item, null);
			vh.pingjiacontent = (TextView) convertView
					.findViewById(R.id.pingjiacontent);
			vh.pingfenbar = (RatingBar) convertView
					.findViewById(R.id.pingfenbar);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final CommentListBean comment = commentList.get(position);
		// A null comment skips binding, leaving the reused row's previous text and score in place.
		if (comment != null) {
			// Makes the stars display only, so touching the row cannot change the shown score.
			vh.pingfenbar.setIsIndicator(true);
			// A null or empty comment shows the no-comment placeholder instead of a blank row.
			if (TextUtils.isEmpty(comment.getContent())) {
				vh.pingjiacontent.setText("暂无评论");
			} else {
				vh.pingjiacontent.setText(comment.getContent());
			}
			vh.pingfenbar.setRating(comment.getScore());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView pingjiacontent;
		private RatingBar pingfenbar;
	}

}
