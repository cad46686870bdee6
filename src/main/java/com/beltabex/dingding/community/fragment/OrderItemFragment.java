/*
 * Shows one page-by-page list of the owner's orders filtered by a payment status. Each resume and
 * each pull-down requests page 1, and each pull-up requests the next page. Requests go through
 * PublicMethod.post with message id 1, and the JSON reply comes back through dealResult. There,
 * page 1 replaces the shared list and later pages are appended to it. The adapter holds that same
 * list object, so it is always changed in place and then the adapter is notified.
 */
package com.beltabex.dingding.community.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.MyOrderActivity;
import com.beltabex.dingding.community.adapter.MyOrderAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.MyOrderBeanRs;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单 条目
 */
public class OrderItemFragment extends BaseFragment {
	/**
	 * Filter sent as paymentStatus; onCreateView always reloads it from the arguments, so a
	 * recreated fragment keeps the same status.
	 */
	private int paymentStatusValue;
	private MyOrderAdapter myOrderAdapter;
	private List<MyOrderBeanRs> orderBeanRsList; // 接收的
	/**
	 * The same list object is handed to MyOrderAdapter, so it is only cleared or appended to,
	 * never reassigned.
	 */
	private List<MyOrderBeanRs> orderBeanRsListAll; // 接收的
	/**
	 * Page counter: a refresh sets it to 1 and each load-more adds one, so refresh then two
	 * pull-ups asks for pages 1, 2, 3. dealResult reads it to decide between replacing and
	 * appending.
	 */
	private int pagenum = 0;
	private PullToRefreshListView refreshListView;
	private ListView listview;
	private MyOrderActivity activity;

	public OrderItemFragment() {

	}

	/**
	 * The system recreates fragments through the no-arg constructor; paymentStatusValue then
	 * comes from the arguments set here, and activity from the hosting activity.
	 */
	public OrderItemFragment(int paymentStatusValue, MyOrderActivity context) {
		this.paymentStatusValue = paymentStatusValue;
		this.activity = context;
		activity.sunClassExtendsFlag = "MyOrderActivity";
		Bundle args = new Bundle();
		args.putInt("paymentStatusValue", paymentStatusValue);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		paymentStatusValue = getArguments().getInt("paymentStatusValue");
		activity = (MyOrderActivity) getActivity();
		View contentView = inflater.inflate(R.layout.fragment_item, container,
				false);
		findViewById(contentView);
		return contentView;
	}

	private void findViewById(View contentView) {
		// Created before the adapter, which receives this exact reference.
		orderBeanRsListAll = new ArrayList<MyOrderBeanRs>();

		refreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.refreshlistview);
		// BOTH enables pull-down and pull-up, and onRefresh tells them apart with isHeaderShown.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Image loading pauses while the list scrolls or flings.
		refreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (refreshListView.isHeaderShown()) {// 下拉刷新
							if (!PublicMethod.checkNet(getActivity())) {
								Toast.makeText(getActivity(), "网络连接不可用!",
										Toast.LENGTH_SHORT).show();
								// No request is made when offline, so message 1 ends the refresh
								// indicator after 500 ms.
								myhandler.sendEmptyMessageDelayed(1, 500);
							} else {
								findOrder(paymentStatusValue, true);
							}
						} else {// 上拉加载
							if (!PublicMethod.checkNet(getActivity())) {
								Toast.makeText(getActivity(), "网络连接不可用!",
										Toast.LENGTH_SHORT).show();
								myhandler.sendEmptyMessageDelayed(1, 500);
							} else {
								findOrder(paymentStatusValue, false);
							}
						}
					}
				});
		listview = refreshListView.getRefreshableView();
		myOrderAdapter = new MyOrderAdapter(getActivity(), orderBeanRsListAll, activity);
		listview.setAdapter(myOrderAdapter);
	}

	/**
	 * 查询订单
	 */
	private void findOrder(int paymentStatusValue, boolean refreshflag) {
		if (refreshflag) {// 刷新
			pagenum = 1;
		} else {
			pagenum++;
		}
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("paymentStatus", paymentStatusValue);
		params.put("appOrder.owner.id", BaseApplication.getInstance()
				.getOwnerId());
		params.put("pager.pageNumber", pagenum);
		params.put("pager.pageSize", "10");
		params.put("pager.orderBy", "");
		params.put("pager.order", "");
		
		// The 1 here is the message id that dealResult switches on.
		PublicMethod.post(getActivity(), "http://api.example/client/app_order!listByOwner.action", params, this, 1,
				false, false, null, refreshListView);
	}

	/**
	 * Message 1 ends the pull-to-refresh indicator; it is used only on the offline path.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				// 结束刷新状态
				refreshListView.onRefreshComplete();
				break;
			}
		}
	};

	/**
	 * 设置数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!PublicMethod.checkNet(getActivity())) {
			Toast.makeText(getActivity(), "网络连接不可用!",
					Toast.LENGTH_SHORT).show();
		} else {
			// Every resume reloads from page 1, so returning to this screen drops back to the
			// first page.
			findOrder(paymentStatusValue,true);		
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// ==========================结果处理===========================
	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		if (!TextUtils.isEmpty(result)) {
			switch (messageid) {
			case 1:
				// Date fields in the order JSON are parsed in this pattern.
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				try {
					orderBeanRsList = gson.fromJson(result,
							new TypeToken<List<MyOrderBeanRs>>() {
							}.getType()); // 正常值
					if (orderBeanRsList != null && orderBeanRsList.size() > 0) {
						// Page 1 replaces the list and later pages append: ten orders on page 1
						// plus four on page 2 gives 14 rows.
						if (pagenum == 1) {// 新增
							orderBeanRsListAll.clear();
						}
						orderBeanRsListAll.addAll(orderBeanRsList);
						myOrderAdapter.notifyDataSetChanged();// 通知数据发生改变
						PublicMethod.showLog("orderBeanRsListAll.size()=="
								+ orderBeanRsListAll.size());
					} else {
						// An empty first page clears the previous orders. An empty later page
						// only shows the "no more" toast.
						if (pagenum != 1) {// 不是新增
							PublicMethod.showToast(getActivity(), "没有更多信息了");
						} else {
							orderBeanRsListAll.clear();
							myOrderAdapter.notifyDataSetChanged();
						}
					}
				} catch (JsonSyntaxException e) {
					// On malformed JSON the shown list keeps its previous contents.
					e.printStackTrace();
					Toast.makeText(getActivity(), "出错了", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		} else {
			// An empty reply shows this toast and leaves the list as it was.
			PublicMethod.showToast(getActivity(), "获取信息失败");
		}

	}

}
