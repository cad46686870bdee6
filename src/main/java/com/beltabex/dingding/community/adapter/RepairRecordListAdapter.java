/*
 * Shows repair records as rows of description and creation time, and opens the matching detail
 * screen when a row is tapped. The constructor casts its context to RepairRecordActivity, so the
 * adapter can only be built from that activity. On tap, a logged-in user with flag "5" goes to
 * BiaoYangRepairDetail and any other flag goes to RepairDetailsActivity, both with the record id
 * and the flag as extras. A user who is not logged in only gets a toast.
 */
package com.beltabex.dingding.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BiaoYangRepairDetail;
import com.beltabex.dingding.community.activity.RepairDetailsActivity;
import com.beltabex.dingding.community.activity.RepairRecordActivity;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.RepairAcceptBeanRs;

import java.util.List;

/**
 * 报修记录listview
 */
public class RepairRecordListAdapter extends BaseAdapter {

	private Context context;
	private RepairRecordActivity activity;
	private List<RepairAcceptBeanRs> list;
	private String flag;  //请求类型
	
	public RepairRecordListAdapter(Context context, List<RepairAcceptBeanRs> list, String flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
		// Throws ClassCastException if the context is any other type.
		activity = (RepairRecordActivity) context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.repair_record_listview_item, null);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_content.setText(list.get(position).getRepairDescribe());
		// The creation date is shown as the string the record holds, with no formatting.
		vh.tv_time.setText(list.get(position).getCreateDate());
		
		// The listener is replaced on every bind so the position it captures matches the record
		// now shown, even when the row view is recycled.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked at tap time, not at bind time, so a login made after the list
				// was drawn takes effect without a refresh.
				if(BaseApplication.getInstance().isLogin()) {
					// Flag "5" is the only value routed to the other detail screen; null or any
					// other value uses the general one.
					if(flag != null && flag.equals("5")) {
						Intent intent = new Intent(context, BiaoYangRepairDetail.class);
						intent.putExtra("repairId", list.get(position).getId());
						intent.putExtra("flag", flag);
						context.startActivity(intent);
					}else {
						Intent intent = new Intent(context, RepairDetailsActivity.class);
						intent.putExtra("repairId", list.get(position).getId());
						intent.putExtra("flag", flag);
						context.startActivity(intent);
					}
				}else {
					Toast.makeText(context, "请登录后查看！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView tv_content;
		TextView tv_time;
	}

}
