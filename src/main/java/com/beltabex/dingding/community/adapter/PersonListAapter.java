package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

/**
 * Shows two parallel arrays: icons[i] is a drawable resource id used as the row background, and
 * name[i] is its label.
 */
public class PersonListAapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private String[] name;
    int size;
    private int[] icons;

    public PersonListAapter(Context mContext, int[] icons, String[] name) {
        super();
        layoutInflater = LayoutInflater.from(mContext);
        this.name = name;
        this.icons = icons;

    }

    @Override
    public int getCount() {
        // The row count comes from icons alone, so name must be at least as long, or getView throws
        // ArrayIndexOutOfBoundsException.
        size = icons.length;
        return size;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.person_account_item, null);

            viewHolder = new ViewHolder();
            viewHolder.im = (ImageView) convertView.findViewById(R.id.person_account_item_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.person_account_item_name);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.im.setBackgroundResource(icons[position]);
        viewHolder.name.setText(name[position]);

        return convertView;
    }

    public static class ViewHolder {
        ImageView im;
        TextView name;
    }
}
