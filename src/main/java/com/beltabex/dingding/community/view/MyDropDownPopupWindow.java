/*
 * Shows saved login accounts in a popup list, one row per account with its owner phone and a ×
 * button. Tapping a row or its × only passes the position to the callback from
 * setDealAccountCallback, so that callback must be set before the first tap. updateDropView then
 * closes the popup once the adapter is empty and otherwise redraws the list.
 */
package com.beltabex.dingding.community.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltabex.dingding.community.bean.LoginBeanRs;
import com.beltabex.dingding.community.callback.DealAccountCallback;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.util.List;

/**
 * 登录页历史账号下拉框
 */
public class MyDropDownPopupWindow extends PopupWindow {

	private final DropAdapter adapter = new DropAdapter();
	private DealAccountCallback callback;

	public MyDropDownPopupWindow(Context context, int width, int height, List<LoginBeanRs> list) {
		super(width, height);
		ListView listView = new ListView(context);
		adapter.setData(list, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				callback.chooseAccount(position);
			}
		});
		setContentView(listView);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Being focusable and touchable outside, with a background set, lets a touch outside the
		// popup or the back key dismiss it.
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
		if (adapter.getCount() == 0) {
			dismiss();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class DropAdapter extends InnerBaseAdapter<LoginBeanRs> {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is built on every call and convertView is ignored, so each row's listeners
			// capture their own position.
			Context context = parent.getContext();
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(20, 20, 20, 20);
			TextView text = new TextView(context);
			text.setText(getData(position).getOwnerPhone());
			row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			TextView delete = new TextView(context);
			delete.setText("×");
			delete.setTextSize(20);
			delete.setPadding(20, 0, 20, 0);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The × is a clickable child, so it takes the tap and only the delete callback
					// fires, with the same index a row click would report.
					callback.deleteAccount(position);
				}
			});
			row.addView(delete);
			return row;
		}
	}
}
