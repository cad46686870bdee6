/*
 * Shows a pull-to-refresh list of group-buy goods that are loaded from the server one page at a
 * time. onCreate checks the network and requests page 1. The refresh listener sets freshLoading to
 * 1 or 2 and then calls getTgGoods, which sets pageNum and posts the request with message id 1.
 * The reply reaches dealResult, which parses a JSON array, sorts it and appends the marketable
 * items to allList, clearing the list first on a refresh. It then finishes the refresh layout with
 * a status code. Tapping an item broadcasts its id to MyReceiver and opens GoodDetailWeb for that
 * id.
 */
package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.GroupBuyAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.ComparatorGoodsBuy;
import com.beltabex.dingding.community.bean.GoodsDetailBean;
import com.beltabex.dingding.community.receiver.MyReceiver;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.refreshandload.PullToRefreshLayout;
import com.beltabex.dingding.community.view.refreshandload.PullableListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 团购购买
 * 
 *
 */
public class GroupBuyActivity extends BaseOnlyActivity implements View.OnClickListener {

	private ImageView jzfw_top_layout_01;// 左边返回键
	private TextView jzfw_top_layout_02;// 标题
	private PullableListView lv_goods;

	private List<GoodsDetailBean> allList;// 商品列表
	private GroupBuyAdapter groupBuyAdapter;
	/**
	 * dealResult reads this to decide whether to clear the list and which finish call to make;
	 * with 0 (the first load) the list is not cleared and neither finish method is called.
	 */
	private int freshLoading = 0;// 0初始、1下拉刷新、2上拉加载
	/**
	 * Set to 1 on a refresh and incremented on load-more, so after the first load two load-mores
	 * request pages 2 and then 3.
	 */
	private int pageNum;// 当前页码数
	private int pageSize = 6;// 默认每页记录数
	private PullToRefreshLayout refresh_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_buy_activity);

		initView();// 初始化组件
		// 网络连接错误
		if (!PublicMethod.checkNet(this)) {
			Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		} else {
			getTgGoods(true);// 查询团购商品
			initEvent(); // 初始化事件
		}

	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {

	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// Must exist before the adapter is built, because the same instance is handed to
		// GroupBuyAdapter and dealResult later changes allList and then notifies that adapter.
		allList = new ArrayList<GoodsDetailBean>();
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("限时抢购");

		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_01.setOnClickListener(this);

		lv_goods = (PullableListView) findViewById(R.id.lv_goods);

		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());// 刷新或加载事件监听

		groupBuyAdapter = new GroupBuyAdapter(this, allList);
		lv_goods.setAdapter(groupBuyAdapter);

		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The item id is first broadcast to MyReceiver with action SAVEZUJI, and then used
				// as the GoodDetailWeb extra; position indexes allList directly.
				Intent intent = new Intent(GroupBuyActivity.this,
						MyReceiver.class);
				intent.setAction("SAVEZUJI");
				intent.putExtra("id", allList.get(position).getId());
				sendBroadcast(intent);

				Intent detailIntent = new Intent(GroupBuyActivity.this,
						GoodDetailWeb.class);
				detailIntent.putExtra("GoodDetailWeb", allList.get(position).getId());
				startActivity(detailIntent);
			}

		});

	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			freshLoading = 1;
			getTgGoods(true);// 重新刷新
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			freshLoading = 2;
			getTgGoods(false);// 加载下一页
		}
	}

	/**
	 * 点击相应组件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:// 返回按钮
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 查询团购商品
	 */
	private void getTgGoods(boolean isRefresh) {
		// true restarts from the first page; false moves one page past the last one requested.
		if (isRefresh)
			pageNum = 1;// 当前页
		else
			pageNum = pageNum + 1;
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerId", BaseApplication.getInstance().getOwnerId());
		params.put("pager.pageNumber", pageNum);
		params.put("pager.pageSize", pageSize);
		params.put("pager.orderBy", "");
		params.put("pager.order", "");
		// Message id 1 sends the reply to case 1 of dealResult; isRefresh is passed through
		// unchanged.
		PublicMethod
				.post(this,
						"http://cps.community.example/client/goods!GetAllTgGoodsByCategory.action",
						params, this, 1, isRefresh, true, null);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		switch (messageid) {
		// Result codes for adding to the cart: "0" means success and "131" means not enough stock;
		// any other value goes to HttpUtil.showErrorMsg. getTgGoods itself posts with id 1.
		case 0:
			if ("0".equals(result)) {
				PublicMethod.showToast(this, "添加购物车成功");
			} else if ("131".equals(result)) {
				PublicMethod.showToast(this, "该商品库存不足!");// 131
			} else {
				HttpUtil.showErrorMsg(GroupBuyActivity.this, result);
			}
			break;
		case 1:
			if (!TextUtils.isEmpty(result)) {
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				try {
					List<GoodsDetailBean> detailBeanRsList = gson.fromJson(
							result, new TypeToken<List<GoodsDetailBean>>() {
							}.getType());
					if (detailBeanRsList != null
							&& detailBeanRsList.size() > 0) {
						// Only a pull-down refresh clears the list, so load-more and the first
						// load append to it.
						if (freshLoading == 1) {
							allList.clear();
						}
						ComparatorGoodsBuy comparatorGoodsBuy = new ComparatorGoodsBuy();
						// Sorting uses ComparatorGoodsBuy within this page only, so the whole list
						// is ordered page by page rather than across pages.
						Collections.sort(detailBeanRsList, comparatorGoodsBuy);
						for (GoodsDetailBean goodsbean : detailBeanRsList) {
							// Items whose isMarketable is false are dropped, so a page of 6 may
							// add fewer than 6 rows.
							if(goodsbean.isMarketable()){
								allList.add(goodsbean);
							}
						}
						groupBuyAdapter.notifyDataSetChanged();

						// Finish codes used here: 0 after data arrived, 2 for an empty array, and
						// 1 for a parse failure or an empty reply.
						if (freshLoading == 1) {
							// 刷新成功
							refresh_view.refreshFinish(0);
						} else if (freshLoading == 2) {
							// 加载完毕
							refresh_view.loadmoreFinish(0);
						}
					} else {
						// Reached when the array is null or has no elements.
						if (freshLoading == 1) {
							// 刷新完毕，无数据
							refresh_view.refreshFinish(2);
						} else if (freshLoading == 2) {
							// 加载完毕，无数据
							refresh_view.loadmoreFinish(2);
						}
					}

				} catch (Exception e) {
					// Any exception here, from parsing or from updating the list, ends the refresh
					// or load with code 1 and shows the JSON error.
					e.printStackTrace();
					if (freshLoading == 1) {
						// 刷新失败
						refresh_view.refreshFinish(1);
					} else if (freshLoading == 2) {
						refresh_view.loadmoreFinish(1);
					}
					PublicMethod.showJsonError(GroupBuyActivity.this);
				}
			} else {
				// An empty reply string also ends the refresh or load with code 1, but shows no
				// message.
				if (freshLoading == 1)
					refresh_view.refreshFinish(1);
				else if (freshLoading == 2)
					refresh_view.loadmoreFinish(1);
			}

			break;
		}
	}

}
