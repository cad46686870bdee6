package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.GouWuCheBean;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 确认订单的商品列表
 */
public class GoodsOrderAdapter extends InnerBaseAdapter<GouWuCheBean> {

	private Context context;
	
	public GoodsOrderAdapter(Context context, List<GouWuCheBean> list) {
		this.context = context;
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_order_listvewi_item, null);
			holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
			holder.goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
			holder.goodnum = (TextView) convertView.findViewById(R.id.goodnum);
			holder.goodsimg = (ImageView) convertView.findViewById(R.id.goodsimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GouWuCheBean bean = getData(position);
		if (bean.getProduct() != null) {
			holder.goodsname.setText(bean.getProduct().getName());
			PublicMethod.showJinEString(holder.goodsprice, bean.getProduct().getPrice());
		} else {
			holder.goodsname.setText("匿名商品");
		}
		holder.goodnum.setText("X" + bean.getNum());
		if (bean.getGoods() != null) {
			ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, bean.getGoods().getDefaultSmallGoodsImagePath()),
					holder.goodsimg, BitmapHelp.getDisplayImageOptions(R.drawable.home_empty, R.drawable.home_empty));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView goodsname, goodsprice, goodnum;
		ImageView goodsimg;
	}
}
