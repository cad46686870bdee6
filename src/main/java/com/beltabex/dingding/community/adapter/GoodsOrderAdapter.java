/*
 * Lists the goods of an order being confirmed, one row per item with name and quantity, plus price
 * and thumbnail when their data is present.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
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

	public GoodsOrderAdapter(Context context, List<GouWuCheBean> list) {
		setData(list, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GouWuCheBean bean = getData(position);
		// A missing product shows the placeholder name. The quantity is prefixed with X, so a
		// quantity of 3 reads "X3".
		convertView = textItem(convertView, parent, R.layout.goods_order_listvewi_item, new int[] { R.id.goodsname, R.id.goodnum },
				bean.getProduct() != null ? bean.getProduct().getName() : "匿名商品", "X" + bean.getNum());
		// The price comes from the product and the image from the separate goods object; each is
		// skipped when its source is null.
		if (bean.getProduct() != null) {
			PublicMethod.showJinEString((TextView) convertView.findViewById(R.id.goodsprice), bean.getProduct().getPrice());
		}
		if (bean.getGoods() != null) {
			ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, bean.getGoods().getDefaultSmallGoodsImagePath()),
					(ImageView) convertView.findViewById(R.id.goodsimg), BitmapHelp.getDisplayImageOptions(R.drawable.home_empty, R.drawable.home_empty));
		}
		return convertView;
	}
}
