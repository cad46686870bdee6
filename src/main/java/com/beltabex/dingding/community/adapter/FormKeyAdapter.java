/*
 * Shows key/value pairs from FormKeyValueRs, where a value is either plain text or, when the type
 * is "image", a comma-separated list of image paths. getView reuses rows through a ViewHolder kept
 * in the view's tag and fills in the key. It then shows either the text value or an image block
 * with a count and the first image. Tapping that block opens FormKeyImagePicActivity with the raw
 * value string.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.FormKeyImagePicActivity;
import com.beltabex.dingding.community.bean.FormKeyValueRs;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The type Form key adapter.
 */
public class FormKeyAdapter extends BaseAdapter {
    private Context context;// 运行上下文
    private List<FormKeyValueRs> list;// 数据源
    private LayoutInflater inflater; // 视图容器

    /**
     * Instantiates a new Form key adapter.
     *
     * @param context the context
     * @param list    the list
     */
    public FormKeyAdapter(Context context, List<FormKeyValueRs> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A new row is inflated without a parent and its child views are looked up once and cached
        // in the tag; a recycled row gets that holder back from the tag, so the layout and the
        // holder must stay in step.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.form_key_list_item, null);

            vh.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
            vh.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            vh.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            vh.iv_value = (ImageView) convertView.findViewById(R.id.iv_value);
            vh.ll_value = (LinearLayout) convertView.findViewById(R.id.ll_value);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_key.setText(list.get(position).getKey());

        // Only the exact lowercase type "image" takes the picture branch; any other type,
        // including null, is shown as text, since equals is called on the constant.
        if ("image".equals(list.get(position).getType())) {
            vh.tv_value.setVisibility(View.GONE);
            vh.ll_value.setVisibility(View.VISIBLE);
            if (list.get(position).getValue() != null) {
                // For a value of a.jpg,b.jpg,c.jpg the split yields 3 paths, so the counter reads
                // 3张 and only a.jpg is loaded into the thumbnail.
                String[] paths = list.get(position).getValue().split(",");
                vh.tv_num.setText(paths.length + "张");

                ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(false, paths[0]), vh.iv_value, BitmapHelp.getDisplayImageOptions(
                        R.drawable.img_touxiangdefault, R.drawable.img_touxiangdefault)
                        , new AnimateFirstDisplayListener(null), new JinduListentner(null));
            }
        } else {
            vh.ll_value.setVisibility(View.GONE);
            vh.tv_value.setVisibility(View.VISIBLE);
            vh.tv_value.setText(list.get(position).getValue());
        }

        // The listener is attached on every row, but the block is visible only in image rows, so
        // only those can be tapped; the target activity gets the whole comma-separated string
        // under the key FormKeyImagePicActivity.
        vh.ll_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FormKeyImagePicActivity.class);
                intent.putExtra("FormKeyImagePicActivity", list.get(position).getValue());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tv_key;
        TextView tv_value;
        TextView tv_num;
        ImageView iv_value;
        LinearLayout ll_value;
    }
}
