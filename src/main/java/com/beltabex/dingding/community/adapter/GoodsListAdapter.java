/*
 * Shows a list of goods with image, name and price, and opens GoodDetailWeb for the tapped goods.
 * Rows reuse a ViewHolder held in the view tag, and each image is loaded asynchronously through
 * the shared ImageLoader.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.GoodDetailWeb;
import com.beltabex.dingding.community.bean.GoodsListBeanRs;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The type Goods list adapter.
 */
public class GoodsListAdapter extends BaseAdapter {
    private Context context;// 运行上下文
    /**
     * Held by reference, and no method here replaces it, so callers refresh by changing this list
     * and calling notifyDataSetChanged.
     */
    private List<GoodsListBeanRs> goodsListBeanRs;// 数据源

    /**
     * Instantiates a new Goods list adapter.
     *
     * @param context         the context
     * @param goodsListBeanRs the goods list bean rs
     */
    public GoodsListAdapter(Context context, List<GoodsListBeanRs> goodsListBeanRs) {
        this.context = context;
        this.goodsListBeanRs = goodsListBeanRs;
    }

    @Override
    public int getCount() {
        return goodsListBeanRs.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsListBeanRs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // A LayoutInflater is looked up from the context for each new row, and the row is
            // inflated without a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.infos_listview_item, null);

            vh.imageView = (ImageView) convertView.findViewById(R.id.news_pic);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);


            convertView.setTag(vh);
        } else {
            // 取出holder
            vh = (ViewHolder) convertView.getTag();
        }

        vh.tv_content.setText(goodsListBeanRs.get(position).getName());
        // The price is appended after the ￥ sign in the raw value's string form, without the
        // showJinEString formatting used elsewhere in this package.
        vh.tv_price.setText("￥" + goodsListBeanRs.get(position).getPrice());

        // getImgurl turns the small image path into the URL to load, and home_empty is passed for
        // both drawables of the display options.
        ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, goodsListBeanRs.get(position).getDefaultSmallGoodsImagePath()), vh.imageView, BitmapHelp.getDisplayImageOptions(
                R.drawable.home_empty, R.drawable.home_empty), new AnimateFirstDisplayListener(null), new JinduListentner(null));


        // The whole row is clickable and gets a new listener on each bind, so a tap uses this
        // row's current position; the goods id travels under the key GoodDetailWeb.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodDetailWeb.class);
                intent.putExtra("GoodDetailWeb", goodsListBeanRs.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView tv_content;
        TextView tv_price;
    }
}
