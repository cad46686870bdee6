/*
 * Lets the user pick one coupon at checkout and returns it to the calling screen. onCreate reads
 * the order total and goods ids from the launching intent. getCanUseedYhj posts them, and
 * dealResult parses the reply into YhjBean rows for YhjAdapter. Each row's radio button writes
 * into the adapter's states map, which keeps at most one entry true. submit reads that map and
 * sends the chosen coupon's code, id and amount back with RESULT_OK, while an empty reply hides
 * the submit button through mHandler.
 */
package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.eshop.bean.YhjBean;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 结算时选择优惠券
 * 
 */
public class ChooseYhj extends BaseOnlyActivity {

	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02, submit;

	private MyListView listview;
	private YhjAdapter adapter;
	/**
	 * Starts as the list the adapter is built with; dealResult later replaces it with the parsed
	 * list and passes that to the adapter.
	 */
	private List<YhjBean> data = new ArrayList<YhjBean>();

	/**
	 * Both come straight from the launching intent and are only forwarded as the money and
	 * productIds request parameters.
	 */
	private String orderTotalMoney, goodsIds;
	/**
	 * Position of the chosen row, or -1 when no radio button is checked.
	 */
	private int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_yhj);

		orderTotalMoney = getIntent().getStringExtra("orderTotalMoney");
		goodsIds = getIntent().getStringExtra("goodsIds");

		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("选择可用的优惠券");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_01.setOnClickListener(this);
		submit = (TextView) findViewById(R.id.tv_commit);
		submit.setOnClickListener(this);
		listview = (MyListView) findViewById(R.id.choose_yhj_listview);
		adapter = new YhjAdapter(data);
		listview.setAdapter(adapter);
		getCanUseedYhj();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			submit();
			break;
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Reset on every call so a value left from an earlier call cannot return a coupon when
		// nothing is checked now.
		selectedIndex = -1;
		Map<String, Boolean> map = adapter.states;
		// The map has no order, but the row click listener clears every entry before setting one,
		// so the first true value is the only one.
		for (String key : map.keySet()) {
			if (map.get(key)) {
				selectedIndex = Integer.parseInt(key);
				break;
			}
		}
		// Finishing without setResult gives the caller RESULT_CANCELED and no coupon extras.
		if (selectedIndex < 0) {// 未选择优惠券
			finish();
			return;
		}

		String yhjCode = adapter.getData(selectedIndex).getCode();
		// The discount amount goes back as a double, so a category with money 10 is returned as
		// 10.0 under the extra yhje.
		double yhje = adapter.getData(selectedIndex)
				.getDeductibleVoucherCategory().getMoney().doubleValue();
		String yhjId = adapter.getData(selectedIndex).getId();
		Intent intent = new Intent();
		intent.putExtra("yhjCode", yhjCode);
		intent.putExtra("yhjId", yhjId);
		intent.putExtra("yhje", yhje);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void getCanUseedYhj() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerId", ma.getOwnerId());
		params.put("money", orderTotalMoney);
		params.put("productIds", goodsIds);
		PublicMethod.post(ChooseYhj.this, "http://shop.example/client/deductible_voucher!get.action", params,
				ChooseYhj.this, 1, true, true, "正在加载数据请稍后");
	}

	@Override
	public void dealResult(int messageid, String result) {
		if (result == null)
			return;
		// Message id 1 is the one getCanUseedYhj passes to PublicMethod.post, so only the coupon
		// list reply is handled here.
		switch (messageid) {
		case 1:
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			data.clear();
			data = gson.fromJson(result, new TypeToken<List<YhjBean>>() {
			}.getType());
			// A null or empty list means there is no usable coupon, so the submit button is hidden
			// through mHandler.
			if (data == null || data.size() == 0) {
				Message m = mHandler.obtainMessage();
				m.what = 1;
				mHandler.sendMessage(m);
			}
			adapter.setData(data, true);
			break;
		}
	}

	/**
	 * Created with the activity, so its messages are handled on the thread that built the
	 * activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				submit.setVisibility(View.GONE);
				break;
			}
		}
	};

	class YhjAdapter extends InnerBaseAdapter<YhjBean> {

		/**
		 * Checked state per row, keyed by String.valueOf(position); getView adds a false entry for
		 * every row it draws, so rows never shown have no entry.
		 */
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();

		public YhjAdapter(List<YhjBean> data) {
			super.setData(data, false);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.adapter_choose_yhj_item, null);
				vh.name = (TextView) convertView
						.findViewById(R.id.choose_yhj_name);
				vh.syfw = (TextView) convertView
						.findViewById(R.id.choose_yhj_syfw);
				vh.yxq = (TextView) convertView
						.findViewById(R.id.choose_yhj_yxq);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			final RadioButton radio = (RadioButton) convertView
					.findViewById(R.id.choose_yhj_yxq_select);

			vh.box = radio;
			vh.box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears every row first so that checking one radio button unchecks the rest;
					// notifyDataSetChanged then redraws all rows from the map.
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					// The listener is reattached on every getView call, so a recycled view always
					// records the row it currently shows.
					states.put(String.valueOf(position), radio.isChecked());
					notifyDataSetChanged();
				}
			});

			boolean res = false;
			// A missing entry counts as unchecked and is stored as false, so the click listener's
			// clearing loop also covers it.
			if (states.get(String.valueOf(position)) == null
					|| states.get(String.valueOf(position)) == false) {
				res = false;
				states.put(String.valueOf(position), false);
			} else
				res = true;

			vh.box.setChecked(res);
			YhjBean bean = getData(position);
			// Shows the threshold and the discount through doubleValue, so least 100 and money 10
			// render as 满100.0减10.0.
			vh.name.setText("满"
					+ String.valueOf(bean.getDeductibleVoucherCategory()
							.getLeast().doubleValue()) + "减"
					+ String.valueOf(bean.getDeductibleVoucherCategory()
							.getMoney().doubleValue()));
			vh.syfw.setText(getSyfwByType(bean.getDeductibleVoucherCategory()
					.getType()));
			vh.yxq.setText(bean.getDeductibleVoucherCategory().getEndTime());
			return convertView;
		}

		class ViewHolder {
			RadioButton box;
			TextView name, syfw, yxq;
		}
	}

	/**
	 * Maps the category type to its scope label: 1, 2 and 3 each have a text, and any other value
	 * gives an empty string.
	 */
	private String getSyfwByType(int type) {
		String syfw = "";
		switch (type) {
		case 1:
			syfw = "全场通用";
			break;
		case 2:
			syfw = "指定商家";
			break;
		case 3:
			syfw = "指定商品";
			break;
		default:
			break;
		}
		return syfw;
	}
}
