/*
 * Shows the images of an announcement's detail, one ImageView per image path, each loaded through
 * the shared ImageLoader.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 公告详情图片列表
 */
public class GongGaoImgListAdapter extends InnerBaseAdapter<String> {

	public GongGaoImgListAdapter(Context context, List<String> list) {
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given; a recycled row's ImageView is simply
		// pointed at the new image.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gonggaoimg_item, null);
		}
		ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview);
		// Each path is passed through getImgurl before loading, and home_empty is given for both
		// image options.
		ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, getData(position)), imageview,
				BitmapHelp.getDisplayImageOptions(R.drawable.home_empty, R.drawable.home_empty));
		return convertView;
	}
}
