/*
 * Lists staff (WuYeJueSe) as picture cards, each with a checkbox. Which cards are chosen is kept
 * only in the host BiaoYangListActivity's chooselist of ids, not in the views, so recycled rows
 * restore their check state from it on every bind. Both toggling the checkbox and tapping the card
 * change chooselist and then call updateButton on the host. The context passed in must be that
 * activity, because its dm and chooselist are read directly.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BiaoYangListActivity;
import com.beltabex.dingding.community.bean.WuYeJueSe;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BiaoYangAdapter extends BaseAdapter {
	private Context context;
	private List<WuYeJueSe> wuyemanList;
	private BiaoYangListActivity activity;
	
	public BiaoYangAdapter(Context context,List<WuYeJueSe> wuyemanList) {
		this.context = context;
		this.wuyemanList = wuyemanList;
		// A context of any other type throws ClassCastException here.
		this.activity = (BiaoYangListActivity) context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.biaoyangren_item, null);
			vh.userimg = (ImageView) convertView.findViewById(R.id.userimg);
			// Two columns: the screen width minus three 30-unit gaps, halved, with a 4:3 height.
			// If widthPixels is 1080 and getPixel gives 90: (1080 - 270) / 2 = 405 wide and 540
			// high.
			int width = (activity.dm.widthPixels - PublicMethod.getPixel(30, context)*3)/2 ;
			int height = width*4/3;
			vh.userimg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
			vh.username = (TextView) convertView.findViewById(R.id.username);
			vh.userzhiwu = (TextView) convertView.findViewById(R.id.userzhiwu);
			vh.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// The listener is replaced before setChecked runs below, so restoring the state fires it
		// for this row's own position. Its contains checks leave chooselist unchanged in that
		// case, but updateButton still runs.
		vh.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if (isChecked) {
					if (!activity.chooselist.contains(wuyemanList.get(position).getId())) {
						activity.chooselist.add(wuyemanList.get(position).getId());
						
					}
				} else {
					if (activity.chooselist.contains(wuyemanList.get(position).getId())) {
						activity.chooselist.remove(wuyemanList.get(position).getId());
					}
				}
				activity.updateButton();
			}
		});
		
		// A new listener is made on each bind, so a recycled view always carries its current
		// position.
		convertView.setOnClickListener(new MyClickListener(vh.checkbox, position));
		
		WuYeJueSe wuyejuese = wuyemanList.get(position);
		if (wuyejuese != null) {
			// A null or empty name shows the placeholder 临时工 instead.
			if(TextUtils.isEmpty(wuyejuese.getName())){
				vh.username.setText("姓名：临时工");
			}else{
				vh.username.setText("姓名："+wuyejuese.getName());
			}
			vh.userzhiwu.setText(getZhiWeiString(wuyejuese.getRoleType()));
			if (activity.chooselist.contains(wuyejuese.getId())) {
				vh.checkbox.setChecked(true);
			} else {
				vh.checkbox.setChecked(false);
			}
			ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(false, wuyejuese.getPhoto()),
					vh.userimg,
					BitmapHelp.getDisplayImageOptions(R.drawable.img_touxiangdefault,R.drawable.img_touxiangdefault),
					new AnimateFirstDisplayListener(null),
					new JinduListentner(null));
		}
		return convertView;
	}
	
	/**
	 * Maps roleType 0 to 5 to a job title after the "职务：" prefix; any other value returns the
	 * prefix alone.
	 */
	public String getZhiWeiString(int type){
		StringBuffer sb = new StringBuffer("职务：");
		if (type == 0) {
			sb.append("管理员");
		}else if (type == 1) {
			sb.append("管家");
		}else if (type == 2) {
			sb.append("维修人员");
		}else if (type == 3) {
			sb.append("保安");
		}else if (type == 4) {
			sb.append("保洁");
		}else if (type == 5) {
			sb.append("第三方人员");
		}
		return sb.toString();
	}
	private class ViewHolder {
		ImageView userimg;
		TextView username;
		TextView userzhiwu;
		CheckBox checkbox;
	}

	class MyClickListener implements View.OnClickListener{
		
		CheckBox checkbox;
		int position;
		
		public MyClickListener(CheckBox checkbox, int position){
			this.checkbox = checkbox;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// setChecked also fires the checkbox listener, which updates chooselist first; the
			// contains checks here keep the id from being added twice.
			if (!checkbox.isChecked()) {
				checkbox.setChecked(true);
				if (!activity.chooselist.contains(wuyemanList.get(position).getId())) {
					activity.chooselist.add(wuyemanList.get(position).getId());
				}
			} else {
				checkbox.setChecked(false);
				if (activity.chooselist.contains(wuyemanList.get(position).getId())) {
					activity.chooselist.remove(wuyemanList.get(position).getId());
				}
			}
			activity.updateButton();
		}
	}
}
