package com.beltabex.dingding.community.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltabex.dingding.community.bean.LoginBeanRs;
import com.beltabex.dingding.community.callback.DealAccountCallback;

import java.util.List;

/**
 * 登录页历史账号下拉框
 */
public class MyDropDownPopupWindow extends PopupWindow {

	private final Context context;
	private final List<LoginBeanRs> list;
	private final BaseAdapter adapter;
	private DealAccountCallback callback;

	public MyDropDownPopupWindow(Context context, int width, int height, List<LoginBeanRs> list) {
		super(width, height);
		this.context = context;
		this.list = list;
		ListView listView = new ListView(context);
		adapter = new DropAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callback != null) {
					callback.chooseAccount(position);
				}
			}
		});
		setContentView(listView);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setDealAccountCallback(DealAccountCallback callback) {
		this.callback = callback;
	}

	/**
	 * 列表数据被调用者修改后刷新
	 */
	public void updateDropView() {
		if (list.isEmpty()) {
			dismiss();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class DropAdapter extends BaseAdapter {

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
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(20, 20, 20, 20);
			TextView text = new TextView(context);
			text.setText(list.get(position).getOwnerPhone());
			row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			TextView delete = new TextView(context);
			delete.setText("×");
			delete.setTextSize(20);
			delete.setPadding(20, 0, 20, 0);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.deleteAccount(position);
					}
				}
			});
			row.addView(delete);
			return row;
		}
	}
}
