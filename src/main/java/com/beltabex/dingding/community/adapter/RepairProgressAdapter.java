/*
 * Binds repair progress entries to list rows, inflating each row once and reusing it through a
 * holder kept in the view's tag. The flag given to the constructor chooses what every row shows:
 * "0" shows the creation date and workflow name, and any other value, null included, shows the
 * operate date and content text. The row at position 0 is drawn in an orange highlight with its
 * own icon, and all later rows use a brown tone and a second icon.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.ProgressListRs;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 报修进度listview
 */
public class RepairProgressAdapter extends BaseAdapter {
	
	private Context context;
	private List<ProgressListRs> list;
	private String flag;  // 进度类型
	/**
	 * The list is kept by reference, so the caller must call notifyDataSetChanged after changing
	 * it for the rows to follow.
	 */
	public RepairProgressAdapter(Context context, List<ProgressListRs> list, String flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means the list has no row to recycle, so a new one is inflated and
		// its child views are looked up once into the holder.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.repair_progress_listview_item, null);
			vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
			vh.tv_shouliren = (TextView) convertView.findViewById(R.id.tv_shouliren);
			vh.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		String strDate;
		// The same flag test is repeated below for the content text, so the date and the text
		// always come from the same kind of entry.
		if(flag != null && "0".equals(flag)) {
			// Formats without a year, as month-day hour:minute, for example a 2:05 PM timestamp
			// shows as "MM-dd 14:05".
			strDate = new SimpleDateFormat("MM-dd HH:mm").format(list.get(position).getCreateDate());
		}else {
			strDate = new SimpleDateFormat("MM-dd HH:mm").format(list.get(position).getOperateDate());
		}
		vh.tv_date.setText(strDate);
		
		if(flag != null && "0".equals(flag)) {
			// A missing workflow shows an empty string, which also clears any text left on a
			// recycled row.
			if(list.get(position).getWorkflow() != null) {
				vh.tv_content.setText(list.get(position).getWorkflow().getName());
			}else {
				vh.tv_content.setText("");
			}
		}else {
			vh.tv_content.setText(list.get(position).getContent());
		}
		
		// The operator's name is shown when present; only when it is null does the row fall back
		// to the steward's name, so the steward must then be set.
		vh.tv_person.setText(list.get(position).getOperateName() == null? list.get(position).getSteward().getName() : list.get(position).getOperateName());
		
		// Both branches set every color and the icon because rows are recycled: a row that was
		// once at position 0 would otherwise keep the orange highlight when reused further down.
		if(position == 0) {
			vh.tv_date.setTextColor(Color.parseColor("#fa5304"));
			vh.tv_content.setTextColor(Color.parseColor("#fa5304"));
			vh.tv_shouliren.setTextColor(Color.parseColor("#fa5304"));
			vh.tv_person.setTextColor(Color.parseColor("#fa5304"));
			vh.imageview.setBackgroundResource(R.drawable.repair_progress_img_02);
		}else {
			vh.tv_date.setTextColor(Color.parseColor("#ab7450"));
			vh.tv_content.setTextColor(Color.parseColor("#ab7450"));
			vh.tv_shouliren.setTextColor(Color.parseColor("#ab7450"));
			vh.tv_person.setTextColor(Color.parseColor("#ab7450"));
			vh.imageview.setBackgroundResource(R.drawable.repair_progress_img_01);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the five child views of one inflated row so getView skips findViewById when the row is
	 * reused.
	 */
	private class ViewHolder {
		TextView tv_date;
		TextView tv_content;
		TextView tv_person;
		TextView tv_shouliren;
		ImageView imageview;
	}

}
