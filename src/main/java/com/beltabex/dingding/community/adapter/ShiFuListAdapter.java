/*
 * Shows a list of workers as rows with a name, a read-only star rating, an order count and a round
 * avatar loaded by Universal Image Loader. The rows read straight from the list reference held in
 * the adapter, and updateView swaps in a new list and asks the attached list view to redraw. The
 * constructor casts its context to BaseActivity, so it fails for any other context.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseActivity;
import com.beltabex.dingding.community.bean.WuYeJueSe;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShiFuListAdapter extends BaseAdapter {

	private Context context;
	private BaseActivity activity;

	private List<WuYeJueSe> shifuList;

	public ShiFuListAdapter(Context context, List<WuYeJueSe> shifuList) {
		this.context = context;
		this.activity = ((BaseActivity) context);
		this.shifuList = shifuList;
	}

	/**
	 * Keeps the given list itself rather than a copy, then triggers getCount and getView again for
	 * the visible rows.
	 */
	public void updateView(List<WuYeJueSe> shifuList) {
		this.shifuList = shifuList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shifuList.size();
	}

	@Override
	public Object getItem(int position) {
		return shifuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.shifulist_item, null);
			vh.username = (TextView) convertView.findViewById(R.id.username);
			vh.danzinum = (TextView) convertView.findViewById(R.id.danzinum);
			vh.pingfenbar = (RatingBar) convertView
					.findViewById(R.id.pingfenbar);
			vh.userimg = (ImageView) convertView.findViewById(R.id.userimg);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final WuYeJueSe shifu = shifuList.get(position);
		// A null entry skips all binding, so that row keeps whatever its reused views last showed.
		if (shifu != null) {
			// Set on each bind so the stars only display the average score and cannot be changed
			// by touch.
			vh.pingfenbar.setIsIndicator(true);
			// Both a null and an empty name fall back to the placeholder text.
			if (TextUtils.isEmpty(shifu.getName())) {
				vh.username.setText("无名大师");
			} else {
				vh.username.setText(shifu.getName());
			}
			vh.pingfenbar.setRating(shifu.getAvgPoint());
			// The count gets the order unit appended, so 12 orders show as "12单".
			vh.danzinum.setText(shifu.getOrderNum() + "单");
			// The default avatar drawable is passed for both option arguments; the URL comes from
			// PublicMethod.getImgurl with its first argument true.
			ImageLoader.getInstance()
					.displayImage(
							PublicMethod.getImgurl(true, shifu.getPhoto()),
							vh.userimg,
							BitmapHelp.getCircleDisplayImageOptions(
									R.drawable.img_touxiangdefault,
									R.drawable.img_touxiangdefault),
							new AnimateFirstDisplayListener(null),
							new JinduListentner(null));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView username;
		TextView danzinum;
		ImageView userimg;
		private RatingBar pingfenbar;
	}

}
