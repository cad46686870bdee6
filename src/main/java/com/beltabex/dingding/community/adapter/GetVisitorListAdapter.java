/*
 * Lists visitor entries, showing each visitor's name and the date part of the begin and end times,
 * with an action text that opens SendVisitorActivity for that entry. Rows reuse a ViewHolder kept
 * in the view tag, and updateAdapter swaps in a new list and refreshes.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.SendVisitorActivity;
import com.beltabex.dingding.community.bean.GetVisitorListRs;

import java.util.List;

/**
 * The type Get visitor list adapter.
 */
public class GetVisitorListAdapter extends BaseAdapter {
    private Context mContext;
    private List<GetVisitorListRs> list;
    private LayoutInflater inflater;

    /**
     * Instantiates a new Get visitor list adapter.
     *
     * @param context the context
     * @param list    the list
     */
    public GetVisitorListAdapter(Context context, List<GetVisitorListRs> list) {
        super();
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Update adapter.
     *
     * @param list the list
     */
    public void updateAdapter(List<GetVisitorListRs> list) {
        // Keeps the caller's list itself, not a copy.
        this.list = list;
        notifyDataSetChanged();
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
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated without a parent; the holder then caches the four text views for reuse.
            convertView = inflater.inflate(R.layout.get_visitor_list_item, null);

            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
            vh.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
            vh.tv_caozuo = (TextView) convertView.findViewById(R.id.tv_caozuo);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_name.setText(list.get(position).getVisitorName());
        // Both times pass through formatTimeStr, so a null begin or end value throws
        // NullPointerException here.
        vh.tv_starttime.setText(formatTimeStr(list.get(position).getBeginDate()));
        vh.tv_endtime.setText(formatTimeStr(list.get(position).getEndDate()));
        // A new click listener is set on every bind, so the captured position always matches the
        // data now shown in this row.
        vh.tv_caozuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SendVisitorActivity.class);
                // The extra is a relative page path built from the entry id, so id 42 gives
                // qr/42.htm.
                intent.putExtra("SendVisitorActivity", "qr/" + list.get(position).getId() + ".htm");
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_starttime;
        TextView tv_endtime;
        TextView tv_caozuo;
    }

    /**
     * Format time str string.
     *
     * @param strtime the strtime
     * @return the string
     */
    public String formatTimeStr(String strtime) {
        // Keeps everything before the first space, so "A B" becomes "A"; strtime must be non-null,
        // or indexOf throws NullPointerException.
        int index = strtime.indexOf(" ");
        // no time part: the whole string is the date
        if (index < 0) {
            return strtime;
        }
        return strtime.substring(0, index);
    }

}
