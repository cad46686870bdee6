/*
 * Shows the staff already chosen in the host RepairActivity. Items are the ids in its
 * chooseIDList, read live with no copy, and each photo is looked up by id in its weixiumanList.
 * The delete icon removes an id by index and asks the host to refresh through updateGridView. The
 * separator is hidden on the last item, so it only shows between avatars.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.RepairActivity;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BiaoYangChooseAdapter extends BaseAdapter {
	private Context context;
	private RepairActivity activity;
	
	public BiaoYangChooseAdapter(Context context) {
		this.context = context;
		this.activity = (RepairActivity) context;
	}

	@Override
	public int getCount() {
		return activity.chooseIDList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.chooseIDList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.biaoyangchoose_item, null);
			vh.userimg = (ImageView) convertView.findViewById(R.id.userimg);
			vh.del = (ImageView) convertView.findViewById(R.id.del);
			vh.dunhao = (TextView) convertView.findViewById(R.id.dunhao);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.del.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// This removes by the index captured at bind time, so the grid must be rebound
				// after each removal before another delete is used.
				activity.chooseIDList.remove(position);
				activity.updateGridView();
			}
		});
	 
		
		ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(false, getImgUrl(position)),
				vh.userimg,
				BitmapHelp.getCircleDisplayImageOptions(R.drawable.img_touxiangdefault,R.drawable.img_touxiangdefault),
				new AnimateFirstDisplayListener(null),
				new JinduListentner(null));
		// With three ids, items 0 and 1 show the separator and item 2 hides it.
		if (position == getCount()-1) {
			vh.dunhao.setVisibility(View.GONE);
		} else {
			vh.dunhao.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * A linear search in which the first matching id wins; an id missing from weixiumanList gives
	 * an empty string.
	 */
	public String getImgUrl(int position){
		String id = activity.chooseIDList.get(position);
		String url = "";
		for(int i =0;i<activity.weixiumanList.size();i++){
			if (activity.weixiumanList.get(i).getId().equals(id)) {
				url = activity.weixiumanList.get(i).getPhoto();
				break;
			}
		}
		return url;
	}
	private class ViewHolder {
		ImageView userimg;
		ImageView del;
		TextView dunhao;
	}

}
