/*
 * Shows the user's favourite goods as a paged pull-to-refresh list and lets the user remove one
 * item or clear them all. allList is the one list shared with CollectAdapter; every server result
 * is merged into it and then pushed to the adapter. Requests go through PublicMethod, and the
 * answers come back by message id: dealResult handles id 1 (a page of favourites) and id 2 (clear
 * all). dealResultWithStringParam receives single deletions with the goods id attached. Refresh
 * always reloads page 1, load-more asks for the next page, and pagenum records which page the
 * latest answer belongs to.
 */
package com.beltabex.dingding.community.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.CollectAdapter;
import com.beltabex.dingding.community.bean.CollectBean;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.zlistview.ZListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的收藏
 * 
 */
public class MyCollectActivity extends BaseOnlyActivity implements
		View.OnClickListener {
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private Button rightbtn;

	private ZListView listview;
	private CollectAdapter collectAdapter;
	/**
	 * Starts at 0 and becomes 1 on the first refresh; dealResult reads it to decide whether to
	 * replace the list or append to it.
	 */
	private int pagenum = 0;
	private int pageSize = 6;
	/**
	 * The page parsed from the latest response; allList collects all pages and is the same
	 * instance held by the adapter.
	 */
	private List<CollectBean> detailBeanRsList;
	private List<CollectBean> allList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_activity);
		initView();
		// Offline at start: nothing is loaded and initEvent is not called, so the list stays empty
		// until a refresh.
		if (!PublicMethod.checkNet(this)) {
			Toast.makeText(this, "网络连接不可用!",
					Toast.LENGTH_SHORT).show();
		} else {
			getCollectGoods(true);
			initEvent();
		}
	}

	private void initEvent() {
	}

	private void initView() {
		allList = new ArrayList<CollectBean>();
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("我的收藏");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_01.setOnClickListener(this);
		rightbtn = (Button) findViewById(R.id.rightbtn);
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setText(getResources().getString(R.string.qingkong));
		rightbtn.setOnClickListener(this);
		listview = (ZListView) findViewById(R.id.refreshlistview);
		collectAdapter = new CollectAdapter(this, allList);
		listview.setAdapter(collectAdapter);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new ZListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!PublicMethod.checkNet(MyCollectActivity.this)) {
					Toast.makeText(MyCollectActivity.this,
							"网络连接不可用!", Toast.LENGTH_SHORT)
							.show();
					// No request runs when offline, so the delayed message 1 is what stops the
					// refresh indicator after 500 ms.
					myhandler.sendEmptyMessageDelayed(1, 500);

				} else {
					getCollectGoods(true);
				}

			}

			@Override
			public void onLoadMore() {
				if (!PublicMethod.checkNet(MyCollectActivity.this)) {
					Toast.makeText(MyCollectActivity.this,
							"网络连接不可用!", Toast.LENGTH_SHORT)
							.show();
					// Same as the refresh case, but message 2 ends the load-more indicator.
					myhandler.sendEmptyMessageDelayed(2, 500);
				} else {
					getCollectGoods(false);
				}
			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The list position is one ahead of the allList index, so position 1 maps to
				// allList.get(0).
				new AlertDialog.Builder(MyCollectActivity.this)
						.setMessage(
								"是否取消收藏"
										+ allList.get(position - 1).getGoods()
												.getName() + "?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										delCollect(allList.get(position - 1)
												.getGoods().getId());
									}
								})
						.setNegativeButton("取消", null).show();
				return true;
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap while the adapter reports an open row only closes that row; a second tap
				// opens the details.
				if (collectAdapter.needClose()) {
					collectAdapter.resetView();
					return;
				}
				Intent intent = new Intent(MyCollectActivity.this,
						GoodDetailWeb.class);
				intent.putExtra("GoodDetailWeb", allList.get(position - 1)
						.getGoods().getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Ends the pull-refresh (1) or load-more (2) animation when no request was sent.
	 */
	Handler myhandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				listview.stopRefresh();
				break;
			case 2:
				listview.stopLoadMore();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		case R.id.rightbtn:
			new AlertDialog.Builder(this)
					.setTitle("注意").setMessage("确定清空我的收藏吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The goods id "0" is how delCollect tells a clear-all apart from a
							// single removal.
							delCollect("0");
						}
					}).setNegativeButton("取消", null).create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取我的收藏的物品
	 * 
	 * @param isRefresh
	 */
	private void getCollectGoods(boolean isRefresh) {
		// Example: a refresh asks for page 1, then two load-more calls ask for pages 2 and 3.
		if (isRefresh) {
			pagenum = 1;
		} else {
			++pagenum;
		}

		RequestParams params = new RequestParams();
		params.put("token", "YOUR_SECURITY_TOKEN");
		params.put("ownerId", ma.getOwnerId());
		params.put("pager.pageNumber", pagenum);
		params.put("pager.pageSize", "" + pageSize);
		// Message id 1 routes the response to the list-parsing branch of dealResult.
		PublicMethod.post(this,
				"http://cps.community.example/client/owner_collection!getList.action",
				params, this, 1, false, false, null, listview, isRefresh);
	}

	/**
	 * 删除我的收藏物品
	 */
	public void delCollect(String goodsid) {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_SECURITY_TOKEN");
		params.put("ownerId", ma.getOwnerId());
		params.put("goodsId", goodsid);
		// Clear-all uses message id 2 and a progress message; a single removal passes the goods id
		// back so the callback knows which row to drop.
		if (goodsid.equals("0")) {
			PublicMethod.post(this,
					"http://zhsq.community.example/client/owner_collection!delete.action",
					params, this, 2, true, true, "正在发送请求");
		} else {
			PublicMethod.postWithBackParam(this,
					"http://zhsq.community.example/client/owner_collection!delete.action",
					params, this, 1, goodsid);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		// An empty response is treated as a failure for every message id.
		if (!TextUtils.isEmpty(result)) {
			switch (messageid) {
			case 1:
				try {
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					detailBeanRsList = gson.fromJson(result,
							new TypeToken<List<CollectBean>>() {
							}.getType());

					if (detailBeanRsList != null && detailBeanRsList.size() > 0) {
						// Page 1 replaces the list and later pages append to it: a refresh
						// returning 6 items gives 6 rows, and a later page of 3 gives 9.
						if (pagenum == 1) {
							allList.clear();
						}
						PublicMethod.showLog("detailBeanRsList.size()=="
								+ detailBeanRsList.size());
						allList.addAll(detailBeanRsList);
						collectAdapter.updateView(allList);
					} else
					// 第一页为空时不提示
					{
						// An empty first page leaves the current rows unchanged and shows no
						// message; an empty later page shows the "no more" toast.
						if (pagenum != 1) {
							PublicMethod.showToast(this, "没有更多信息了");
						}

					}
					PublicMethod.showLog("allList.size()==" + allList.size());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					PublicMethod.showJsonError(this);
				}
				break;
			case 2:
				if (!TextUtils.isEmpty(result)) {
					// On success the local list is cleared directly, with no reload from the
					// server.
					if (result.equals("0")) {
						PublicMethod.showToast(this, "取消收藏成功");
						allList.clear();
						collectAdapter.updateView(allList);
					} else {
						HttpUtil.showErrorMsg(this, result);
					}
				}
				break;
			}
		} else {
			PublicMethod.showToast(this, "获取信息失败");
		}

	}

	@Override
	public void dealResultWithStringParam(int messageid,
			final String srcStringParam, String result) {
		super.dealResultWithStringParam(messageid, srcStringParam, result);
		switch (messageid) {
		case 1:
			if (!TextUtils.isEmpty(result)) {
				if (result.equals("0")) {
					PublicMethod.showToast(this, "取消收藏成功");
					// Scans from the end and removes only the first match it finds. The row is
					// removed here because an empty page 1 from the reload below would leave the
					// list unchanged.
					for (int i = allList.size() - 1; i >= 0; --i) {
						if (allList.get(i).getGoods().getId()
								.equals(srcStringParam)) {
							allList.remove(i);
							break;
						}
					}
					collectAdapter.updateView(allList);
					// Reloads from page 1 so that the paging lines up again after a row is
					// removed.
					getCollectGoods(true);
				} else {
					HttpUtil.showErrorMsg(this, result);
				}
			}
			break;

		}
	}

}
