/*
 * Shows property managers as rows with photo, name, phone, description, signature and average
 * rating, and opens the phone dialer with a manager's number when that row's phone icon is tapped.
 * getView reuses rows through a ViewHolder tag and rebinds every field from proManagerBeans at the
 * position, so each text is reset when a row is recycled.
 */
package com.beltabex.dingding.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.PropertyManagerBeanRs;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class PropertyManagerAdapter extends BaseAdapter{

	private Context context;
	private List<PropertyManagerBeanRs> proManagerBeans;

	public PropertyManagerAdapter(Context context,
			List<PropertyManagerBeanRs> proManagerBeans) {
		this.context = context;
		this.proManagerBeans = proManagerBeans;
	}

	@Override
	public int getCount() {
		return proManagerBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return proManagerBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.property_manager_item, null);
			vh.img_photo = (ImageView) convertView
					.findViewById(R.id.img_photo);
			vh.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			vh.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			vh.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
			vh.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The photo URL comes from PublicMethod.getImgurl with false as its first argument;
		// BitmapHelp is given home_empty for both of its image arguments.
		ImageLoader.getInstance().displayImage(
				PublicMethod.getImgurl(false, proManagerBeans.get(position).getPhoto()),
						vh.img_photo,
						BitmapHelp.getDisplayImageOptions(
								R.drawable.home_empty,
								R.drawable.home_empty),
								new AnimateFirstDisplayListener(null), new JinduListentner(null));
		vh.tv_name.setText("姓名："+proManagerBeans.get(position).getName());
		vh.tv_phone.setText("电话："+proManagerBeans.get(position).getMobile());
		vh.tv_detail.setText(proManagerBeans.get(position).getDescription());
		// A null signature still sets the bare label, so a recycled row never keeps the previous
		// manager's signature.
		if (proManagerBeans.get(position).getSign() != null) {
			vh.tv_sign.setText("个性签名："+proManagerBeans.get(position).getSign());
		}else{
			vh.tv_sign.setText("个性签名：");
		}

		// ".##" keeps at most two decimals and no forced leading zero, so 4.567 shows as 4.57 and
		// 0.5 as .5; a null rating prints 0.
		if (proManagerBeans.get(position).getAvgPoint() != null) {
			DecimalFormat df =new DecimalFormat(".##");
			vh.tv_point.setText("评分："+df.format(proManagerBeans.get(position).getAvgPoint()));
		}else{
			vh.tv_point.setText("评分：0");
		}


		// The listener is replaced on each bind, so it dials the number at the current position.
		// ACTION_DIAL only opens the dialer with "tel:" plus the mobile number filled in and
		// places no call; startActivity from a Context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK, so the adapter expects an Activity context.
		vh.iv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + proManagerBeans.get(position).getMobile()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView img_photo,iv_phone;
		private TextView tv_name, tv_detail, tv_point, tv_phone, tv_sign;
	}
}
