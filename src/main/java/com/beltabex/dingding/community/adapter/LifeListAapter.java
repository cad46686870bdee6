/*
 * Fills cells from three parallel arrays: for position p the cell shows icons[p] as the image
 * background, name[p] as the first text and title[p] as the second. The count comes from icons
 * alone, so name and title must be at least as long as icons or getView throws
 * ArrayIndexOutOfBoundsException. Cells are recycled through a ViewHolder kept in the view tag.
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

public class LifeListAapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private String[]  name;
	private int[] icons;
	private String[] title;
	/**
	 * Holds icons.length, refreshed on every getCount call.
	 */
	int size;

	public LifeListAapter(Context mContext, int[] icons,
			String[] name, String[] title) {
		layoutInflater = LayoutInflater.from(mContext);
		this.name = name;
		this.icons = icons;
		this.title=title;
	}

	@Override
	public int getCount() {
		size = icons.length;
		return size;
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.zbyh_item, null);

			holder = new ViewHolder();
			holder.im = (ImageView) convertView
					.findViewById(R.id.zbyh_item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.zbyh_item_name);
			holder.title = (TextView) convertView
					.findViewById(R.id.zbyh_item_name2);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The drawable is applied as the background rather than the image source, so it is
		// stretched to the view's bounds.
		holder.im.setBackgroundResource(icons[position]);
		holder.name.setText(name[position]);
		holder.title.setText(title[position]);

		return convertView;
	}

	/**
	 * Kept in the row's tag so recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder {
		ImageView im;
		TextView name;
		TextView title;

	}

}
