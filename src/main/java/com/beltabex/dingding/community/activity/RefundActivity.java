/*
 * Shows the owner's refunded orders. onCreate binds an adapter over an empty list; then, if a
 * network is available, findRefund posts one request whose reply comes back to dealResult with
 * message id 1. dealResult parses the body as a JSON array of orders and hands a non-empty list to
 * the adapter. Empty or failed replies only raise a toast.
 */
package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.RefundListViewAdapter;
import com.beltabex.dingding.community.bean.MyOrderBeanRs;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的退款
 */
public class RefundActivity extends BaseOnlyActivity {

	private RefundListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_activity);
		initTop("我的退款");
		// Starts empty so the ListView can be bound before the reply arrives.
		adapter = new RefundListViewAdapter(new ArrayList<MyOrderBeanRs>(), this);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		if (!PublicMethod.checkNet(this)) {
			PublicMethod.showToast(this, "网络连接不可用!");
		} else {
			findRefund();
		}
	}

	/**
	 * 已退款的订单(paymentStatus=2)
	 */
	private void findRefund() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		// Status 2 selects refunded orders.
		params.put("paymentStatus", "2");
		params.put("appOrder.owner.id", ma.getOwnerId());
		// A single page of at most 100 records; later records are never fetched.
		params.put("pager.pageNumber", "1");
		params.put("pager.pageSize", "100");
		params.put("pager.orderBy", "");
		params.put("pager.order", "");
		PublicMethod.post(this, "http://api.example/client/app_order!listByOwner.action", params, this, 1);
	}

	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		if (TextUtils.isEmpty(result)) {
			PublicMethod.showToast(this, "获取信息失败");
			return;
		}
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		try {
			// Timestamps must match the configured date format, otherwise parsing fails into the
			// catch below.
			List<MyOrderBeanRs> list = gson.fromJson(result, new TypeToken<List<MyOrderBeanRs>>() {
			}.getType());
			// Rows already shown stay unchanged when the reply is empty.
			if (list == null || list.size() == 0) {
				PublicMethod.showToast(this, "暂无退款记录");
			} else {
				adapter.notifyDataSetChanged(list);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			PublicMethod.showJsonError(this);
		}
	}
}
