/*
 * A read-only grid of staff for the repair detail screen, showing each WuYeJueSe's name and photo.
 * The host must be BiaoYangRepairDetail, whose dm sets the card size. Unlike BiaoYangAdapter, this
 * adapter has no selection state, and it makes no calls back to the host.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BiaoYangRepairDetail;
import com.beltabex.dingding.community.bean.WuYeJueSe;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BiaoYangRepairDetalAdapter extends BaseAdapter {
	private Context context;
	private List<WuYeJueSe> wuyemanList;
	private BiaoYangRepairDetail activity;
	
	public BiaoYangRepairDetalAdapter(Context context,List<WuYeJueSe> wuyemanList) {
		this.context = context;
		this.wuyemanList = wuyemanList;
		// The cast throws ClassCastException for any other context, so this adapter only works
		// inside that activity.
		this.activity = (BiaoYangRepairDetail) context;
	}

	@Override
	public int getCount() {
		return wuyemanList.size();
	}

	@Override
	public Object getItem(int position) {
		return wuyemanList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.biaoyangren_for_repair_detail_item, null);
			vh.userimg = (ImageView) convertView.findViewById(R.id.userimg);
			// Three columns: the screen width minus six 30-unit gaps, divided by three, with a 4:3
			// height. If widthPixels is 1080 and getPixel gives 90: (1080 - 540) / 3 = 180 wide
			// and 240 high.
			int width = (activity.dm.widthPixels - PublicMethod.getPixel(30, context)*6)/3 ;
			int height = width*4/3;
			vh.userimg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
			vh.username = (TextView) convertView.findViewById(R.id.username);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		WuYeJueSe wuyejuese = wuyemanList.get(position);
		if (wuyejuese != null) {
			// A null or empty name shows the placeholder 临时工.
			if(TextUtils.isEmpty(wuyejuese.getName())){
				vh.username.setText("姓名：临时工");
			}else{
				vh.username.setText("姓名："+wuyejuese.getName());
			}
			// The image loads only when a photo path is present; the default avatar resource
			// covers loading and failure.
			if (wuyejuese.getPhoto() != null) {
				ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(false, wuyejuese.getPhoto()),
						vh.userimg,
						BitmapHelp.getDisplayImageOptions(R.drawable.img_touxiangdefault,R.drawable.img_touxiangdefault),
						new AnimateFirstDisplayListener(null),
						new JinduListentner(null));
			}
		}
		return convertView;
	}
	/**
	 * Holds the view lookups made when the row is inflated, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView userimg;
		TextView username;
		TextView userzhiwu;
		CheckBox checkbox;
	}
}
