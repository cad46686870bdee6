/*
 * Lists the goods of one order, each with name, quantity, line price and image, from the
 * GoodsCartProductSet list that MyOrderAdapter builds for each order row. The price shown is unit
 * price times quantity, for example 8.55 x 2 shown as ￥17.10, or ￥0.00 when either value is
 * missing. Images load asynchronously through ImageLoader.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseActivity;
import com.beltabex.dingding.community.bean.GoodsCartProductSet;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyOrderListAdapter extends BaseAdapter {

	private Context context;
	private BaseActivity activity;
	ArrayList<GoodsCartProductSet> list;

	public MyOrderListAdapter(Context context,
			ArrayList<GoodsCartProductSet> list) {
		super();
		this.context = context;
		// The context is cast to BaseActivity, so it must be an activity of that type or
		// construction throws ClassCastException.
		this.activity = (BaseActivity) context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		// Reuses the holder of a recycled row, so the same four views are refilled for whichever
		// item the position now points at.
		if (null == view) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.my_order_list_listview_item, null);
			vh.goodsimg = (ImageView) view.findViewById(R.id.goodsimg);
			vh.goodstitle = (TextView) view.findViewById(R.id.goodstitle);
			vh.goodsprice = (TextView) view.findViewById(R.id.goodsprice);
			vh.goodsnum = (TextView) view.findViewById(R.id.goodsnum);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		if (null != list.get(position)) {
			if (!TextUtils.isEmpty(list.get(position).getName())) {
				vh.goodstitle.setText(list.get(position).getName());
			}
			vh.goodsnum.setText("X" + list.get(position).getNum());
			// Both quantity and price must be non-null before multiplying, because unboxing a null
			// would throw.
			if (null != list.get(position).getNum()
					&& null != list.get(position).getPrice()) {
				// 商品价格
				double prices = PublicMethod.multiplyForDoubleAndInt(list.get(position).getPrice(),
						list.get(position).getNum());
				DecimalFormat df = new DecimalFormat("0.00");
				vh.goodsprice.setText("￥"+df.format(prices));
			} else {
				vh.goodsprice.setText("￥"+"0.00");
			}

			// getImgurl builds the image address from the stored name, and home_empty is given for
			// both placeholder slots of the display options.
			ImageLoader.getInstance().displayImage(
					PublicMethod.getImgurl(true, list.get(position).getImg()),
					vh.goodsimg,
					BitmapHelp.getDisplayImageOptions(
							R.drawable.home_empty,
							R.drawable.home_empty),new AnimateFirstDisplayListener(null),new JinduListentner(null));

		}
		return view;
	}

	private class ViewHolder {
		ImageView goodsimg;
		TextView goodstitle;
		TextView goodsprice;
		TextView goodsnum;

	}

}
