package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 公告详情图片列表
 */
public class GongGaoImgListAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public GongGaoImgListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gonggaoimg_item, null);
		}
		ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview);
		ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, list.get(position)), imageview,
				BitmapHelp.getDisplayImageOptions(R.drawable.home_empty, R.drawable.home_empty));
		return convertView;
	}
}
