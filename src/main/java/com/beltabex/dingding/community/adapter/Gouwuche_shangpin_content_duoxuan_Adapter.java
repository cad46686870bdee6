/*
 * Displays shopping-cart rows with a checkbox for each item, reading both the items and the chosen
 * product ids from static fields of Main_Fragment_GouWuChe instead of holding data of its own.
 * Checking or unchecking a row edits the shared chooseIDList and sends broadcasts so that
 * receivers elsewhere can react. updateView only triggers a redraw, after the shared list has been
 * changed.
 */
package com.beltabex.dingding.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.GouWuCheBean;
import com.beltabex.dingding.community.fragment.Main_Fragment_GouWuChe;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The type Gouwuche shangpin content duoxuan adapter.
 */
public class Gouwuche_shangpin_content_duoxuan_Adapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * The select-all checkbox; it is only read here, to decide whether unchecking a row must also
     * send the cancel-select-all broadcast.
     */
    private CheckBox quanxuancheckbox;

    Activity activity;

    /**
     * Instantiates a new Gouwuche shangpin content duoxuan adapter.
     *
     * @param context          the context
     * @param quanxuancheckbox the quanxuancheckbox
     */
    public Gouwuche_shangpin_content_duoxuan_Adapter(Activity context,
                                                     CheckBox quanxuancheckbox) {
        inflater = LayoutInflater.from(context);
        this.activity = context;
        this.quanxuancheckbox = quanxuancheckbox;
    }

    /**
     * Update view.
     */
    public void updateView() {
        // The adapter has no list of its own, so callers change Main_Fragment_GouWuChe.list first
        // and then call this.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Main_Fragment_GouWuChe.list.size();
    }

    @Override
    public GouWuCheBean getItem(int position) {
        return Main_Fragment_GouWuChe.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gouwuche_shangpin_content_item, null);
            holder.chebox = (CheckBox) convertView.findViewById(R.id.chebox);
            holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
            holder.goodsguige = (TextView) convertView.findViewById(R.id.goodsguige);
            holder.goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
            holder.goodnum = (TextView) convertView.findViewById(R.id.goodnum);
            holder.goodsimg = (ImageView) convertView.findViewById(R.id.goodsimg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This listener is attached before the setChecked calls at the end of getView, so those
        // calls also run it whenever they change the box's state; the contains checks keep the id
        // list free of duplicates in that case.
        holder.chebox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!Main_Fragment_GouWuChe.chooseIDList.contains(getItem(position).getProductId())) {
                        Main_Fragment_GouWuChe.chooseIDList.add(getItem(position).getProductId());
                    }
                } else {
                    if (Main_Fragment_GouWuChe.chooseIDList.contains(getItem(position).getProductId())) {
                        Main_Fragment_GouWuChe.chooseIDList.remove(getItem(position).getProductId());
                    }
                    // Unchecking any row while the select-all box is checked broadcasts the action
                    // that asks for select-all to be cleared.
                    if (quanxuancheckbox.isChecked()) {
                        activity.sendBroadcast(new Intent("only shangpin cancle quan xuan"));
                    }
                }
                // Sent on every change, whether the box was checked or unchecked.
                activity.sendBroadcast(new Intent("update textview"));
            }
        });

        GouWuCheBean goodsset = Main_Fragment_GouWuChe.list.get(position);
        // Without a product, the row shows the placeholder name 匿名商品 and its price view is left
        // unchanged.
        if (goodsset.getProduct() != null) {
            holder.goodsname.setText(goodsset.getProduct().getName());
            PublicMethod.showJinEString(holder.goodsprice, goodsset.getProduct().getPrice());
        } else {
            holder.goodsname.setText("匿名商品");
        }
        // The quantity is prefixed with X, so 3 becomes X3.
        holder.goodnum.setText("X" + goodsset.getNum());
        if (goodsset.getGoods() != null) {
            ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, goodsset.getGoods().getDefaultSmallGoodsImagePath()), holder.goodsimg,
                    BitmapHelp.getDisplayImageOptions(R.drawable.home_empty,
                            R.drawable.home_empty), new AnimateFirstDisplayListener(null),
                    new JinduListentner(null));
        }
        // An empty id list unchecks the row; otherwise the row is checked only when its product id
        // is in the list.
        if (Main_Fragment_GouWuChe.chooseIDList.size() > 0) {
            if (Main_Fragment_GouWuChe.chooseIDList.contains(goodsset.getProductId())) {
                holder.chebox.setChecked(true);
            } else {
                holder.chebox.setChecked(false);
            }
        } else {
            holder.chebox.setChecked(false);
        }

        return convertView;
    }


    private class ViewHolder {
        private CheckBox chebox;
        private TextView goodsname, goodsguige, goodsprice, goodnum;
        private ImageView goodsimg;
    }


}
