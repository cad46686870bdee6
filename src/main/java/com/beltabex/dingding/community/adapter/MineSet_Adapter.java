package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

import java.util.Arrays;
import java.util.List;

public class MineSet_Adapter extends BaseAdapter{

	private Context context;
	private List<String> titleList;
	
	public MineSet_Adapter(Context context){
		this.context = context;
		this.titleList = Arrays.asList(context.getResources().getStringArray(R.array.mineset_array));
	}
	
	@Override
	public int getCount() {
		return titleList.size();
	}

	@Override
	public Object getItem(int position) {
		return titleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder{
		TextView item_title;
		LinearLayout fengeview;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView ==  null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_item_other, null);
			vh.fengeview = (LinearLayout) convertView.findViewById(R.id.fengeview);
			vh.item_title = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.item_title.setText(titleList.get(position));
		if(position!=0&&position!=3){
			vh.fengeview.setVisibility(View.GONE);
		}else{
			vh.fengeview.setVisibility(View.VISIBLE);
		}
		switch (position) {
		case 0:
			vh.item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_set_banbenshengji),null,null,null);
			break;
		case 1:
			vh.item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_set_qingchuhuancun),null,null,null);
			break;
		case 2:
			vh.item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_set_guanyu),null,null,null);
			break;
		case 3:
			vh.item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_set_tuichu),null,null,null);
			break;

		default:
			break;
		}
		return convertView;
	}

}
