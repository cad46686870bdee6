/*
 * Binds a list of invite records to rows of the inviterecordlist_item layout, each row showing the
 * invite date, the owner phone and the registration date. The list is held by reference and
 * swapped through updateView, which calls notifyDataSetChanged so the hosting list redraws.
 * getCount and getView both read the list, so it must be non-null before the adapter is attached.
 * Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.InviteRecord;

import java.util.List;

public class InviteRecordListAdapter extends BaseAdapter {
	private Context context;
	private List<InviteRecord> inviteList;

	public InviteRecordListAdapter(Context context, List<InviteRecord> inviteList) {
		this.context = context;
		this.inviteList = inviteList;
	}

	/**
	 * 更新数据源
	 * 
	 * @param inviteList
	 */
	public void updateView(List<InviteRecord> inviteList) {
		this.inviteList = inviteList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return inviteList.size();
	}

	@Override
	public Object getItem(int position) {
		return inviteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids are not stable across updateView calls.
		return position;
	}

	private class ViewHolder {
		TextView yaoqingtime, phonenum, zhucetime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// convertView is null only when no recycled row is available; the holder is then created
		// and attached with setTag so the else branch can recover it.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.inviterecordlist_item, null);
			vh.yaoqingtime = (TextView) convertView.findViewById(R.id.yaoqingtime);
			vh.phonenum = (TextView) convertView.findViewById(R.id.phonenum);
			vh.zhucetime = (TextView) convertView.findViewById(R.id.zhucetime);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.yaoqingtime = (TextView) convertView.findViewById(R.id.yaoqingtime);
		vh.phonenum = (TextView) convertView.findViewById(R.id.phonenum);
		vh.zhucetime = (TextView) convertView.findViewById(R.id.zhucetime);
		InviteRecord inviteRecord = inviteList.get(position);
		// A null record skips every setText, so a recycled row keeps the texts of the record it
		// showed last.
		if (inviteRecord != null) {
			// A null or empty date shows a fixed placeholder text instead of a blank cell; the
			// phone and registration date follow the same rule.
			if(TextUtils.isEmpty(inviteRecord.getInviteDate())){
				vh.yaoqingtime.setText("隐秘时间");
			}else{
				vh.yaoqingtime.setText(inviteRecord.getInviteDate());
			}
			if(TextUtils.isEmpty(inviteRecord.getOwnerPhone())){
				vh.phonenum.setText("隐秘电话");
			}else{
				vh.phonenum.setText(inviteRecord.getOwnerPhone());
			}
			if(TextUtils.isEmpty(inviteRecord.getCreateDate())){
				vh.zhucetime.setText("隐秘时间");
			}else{
				vh.zhucetime.setText(inviteRecord.getCreateDate());
			}
		}

		return convertView;
	}

}
