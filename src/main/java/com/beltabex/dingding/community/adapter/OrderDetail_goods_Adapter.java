/*
 * Binds a list of GoodsCartProductSet entries to order-detail rows, each showing name, unit price,
 * quantity and an image loaded through the shared ImageLoader. getView inflates
 * orderdetail_goods_item only when no recycled row is given, caches its views in a ViewHolder tag,
 * then refills them from goodsList at the position. The adapter holds the caller's list by
 * reference, so callers change that list and then call updateView to redraw.
 */
package com.beltabex.dingding.community.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.GoodsCartProductSet;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class OrderDetail_goods_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	Activity activity;
	private ArrayList<GoodsCartProductSet> goodsList;

	public OrderDetail_goods_Adapter(Activity context, ArrayList<GoodsCartProductSet> goodsList) {
		this.inflater = LayoutInflater.from(context);
		this.activity = context;
		this.goodsList = goodsList;
	}

	/**
	 * Only triggers notifyDataSetChanged; because the adapter keeps the caller's list object,
	 * edits made to that list appear after this call.
	 */
	public void updateView() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public GoodsCartProductSet getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.orderdetail_goods_item, null);
			holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
			holder.goodsguige = (TextView) convertView.findViewById(R.id.goodsguige);
			holder.goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
			holder.goodnum = (TextView) convertView.findViewById(R.id.goodnum);
			holder.goodsimg = (ImageView) convertView.findViewById(R.id.goodsimg);
			holder.fengeview = convertView.findViewById(R.id.fengeview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The divider is hidden on the last row only; INVISIBLE keeps its space, and the else
		// branch is needed because a recycled view that was once the last row would otherwise stay
		// hidden in a middle position.
		if ( position == getCount() - 1){
			holder.fengeview.setVisibility(View.INVISIBLE);
		}else {
			holder.fengeview.setVisibility(View.VISIBLE);
		}
		GoodsCartProductSet goodsset = goodsList.get(position);
		if (goodsset != null) {
			// A null or empty name falls back to a fixed placeholder label.
			if (!TextUtils.isEmpty(goodsset.getName())){
				holder.goodsname.setText(goodsset.getName());
			}else {
				holder.goodsname.setText("匿名商品");
			}
			// "##0.00" prints exactly two decimals and at least one integer digit, so 5 shows as
			// ￥5.00 and 0.5 as ￥0.50.
			DecimalFormat fnum = new DecimalFormat("##0.00");
			holder.goodsprice.setText("￥" + fnum.format(goodsset.getPrice()));
			holder.goodnum.setText("X" + goodsset.getNum());
			// BitmapHelp is given home_empty for both of its image arguments.
			ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, goodsset.getImg()), holder.goodsimg,
					BitmapHelp.getDisplayImageOptions(R.drawable.home_empty, R.drawable.home_empty),
					new AnimateFirstDisplayListener(null), new JinduListentner(null));
		}
		return convertView;
	}

	private class ViewHolder {  
        TextView goodsname,goodsguige,goodsprice,goodnum;  
        ImageView goodsimg;
        View fengeview;
    }
}
