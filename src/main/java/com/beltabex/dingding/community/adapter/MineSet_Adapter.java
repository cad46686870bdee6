/*
 * Builds the settings menu from the mineset_array strings and gives each row an icon from ICONS by
 * position.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.util.Arrays;

public class MineSet_Adapter extends InnerBaseAdapter<String> {

	/**
	 * Indexed by row position, so the string array may hold at most four entries, in the same
	 * order as these icons.
	 */
	private static final int[] ICONS = { R.drawable.img_set_banbenshengji, R.drawable.img_set_qingchuhuancun,
			R.drawable.img_set_guanyu, R.drawable.img_set_tuichu };

	public MineSet_Adapter(Context context) {
		setData(Arrays.asList(context.getResources().getStringArray(R.array.mineset_array)), false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = textItem(convertView, parent, R.layout.mine_item_other, new int[] { R.id.item_title }, getData(position));
		((TextView) convertView.findViewById(R.id.item_title)).setCompoundDrawablesWithIntrinsicBounds(ICONS[position], 0, 0, 0);
		// The divider is shown only on rows 0 and 3.
		convertView.findViewById(R.id.fengeview).setVisibility(position == 0 || position == 3 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
