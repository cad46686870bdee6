/*
 * Shows a paged list of goods the user has viewed, whose ids are kept in the local GoodsZuJiDb
 * store. getHistoryGoods reads one page of ids from the store, joins them into a comma list and
 * posts them. The JSON reply comes back through dealResult, which parses it into GoodsDetailBean
 * items, sorts them and adds them to allList, the list HistoryAdapter shows. pagenum is shared by
 * the two methods: dealResult replaces allList only when pagenum is 1. Long-press deletes one
 * entry and reloads the first page, while the right button wipes the store and the list.
 */
package com.beltabex.dingding.community.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.HistoryAdapter;
import com.beltabex.dingding.community.bean.ComparatorGoodsBuy;
import com.beltabex.dingding.community.bean.GoodsDetailBean;
import com.beltabex.dingding.community.bean.GoodsZuJi;
import com.beltabex.dingding.community.db.GoodsZuJiDb;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.zlistview.ZListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyHistoryActivity extends BaseOnlyActivity implements View.OnClickListener{

	private TextView jzfw_top_layout_02;
	private ImageView jzfw_top_layout_01;
	private ZListView listview;
	private List<GoodsDetailBean> detailBeanRsList;
	private List<GoodsDetailBean> allList;
	/**
	 * Page numbers start at 1. getHistoryGoods sets this to 1 on refresh and adds one for each
	 * load-more, so 0 only means nothing has loaded yet.
	 */
	private int pagenum = 0;
	/**
	 * Passed with pagenum to getAllGoodsZuJiByPage, so it sets how many stored entries make one
	 * page.
	 */
	private int pageSize = 6;
	private Button rightbtn;
	private HistoryAdapter historyAdapter;
	/**
	 * Shared with HistoryAdapter and the only source of the goods ids sent to the server.
	 */
	private GoodsZuJiDb zujidb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_activity);
		initView();
		// Without a network neither the first load nor initEvent runs, so the list stays empty
		// until a pull.
		if (!PublicMethod.checkNet(this)) {
			Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		} else {
			getHistoryGoods(true);
			initEvent();
		}
	}
	private void initEvent() {
		
	}
	private void initView() {
		zujidb = new GoodsZuJiDb(this);
		allList=new ArrayList<GoodsDetailBean>();
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText(getResources().getString(R.string.wodezuji));
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_01.setOnClickListener(this);
		rightbtn = (Button) findViewById(R.id.rightbtn);
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setText(getResources().getString(R.string.qingkong));
		rightbtn.setOnClickListener(this);
		listview = (ZListView) findViewById(R.id.refreshlistview);
		historyAdapter = new HistoryAdapter(this, allList,zujidb);
		listview.setAdapter(historyAdapter);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new ZListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!PublicMethod.checkNet(MyHistoryActivity.this)) {
					Toast.makeText(MyHistoryActivity.this, "网络连接不可用!",
							Toast.LENGTH_SHORT).show();
					// The pull indicator is still stopped after 500 ms, since no request will end
					// it.
					myhandler.sendEmptyMessageDelayed(1, 500);
				} else {
					getHistoryGoods(true);

				}
			}

			@Override
			public void onLoadMore() {
				if (!PublicMethod.checkNet(MyHistoryActivity.this)) {
					Toast.makeText(MyHistoryActivity.this, "网络连接不可用!",
							Toast.LENGTH_SHORT).show();
					myhandler.sendEmptyMessageDelayed(2, 500);
				} else {
					getHistoryGoods(false);
				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				new AlertDialog.Builder(MyHistoryActivity.this).setMessage("是否删除该足迹?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						GoodsZuJi zuji=new GoodsZuJi();
						// The code subtracts one from the list position to index allList, so list
						// positions run one ahead of allList.
						zuji.setId(allList.get(position-1).getId());
						zujidb.deleteOneZuJi(zuji);
						allList.remove(position-1);
						historyAdapter.updateView(allList);
						// Reloading sets pagenum back to 1, so dealResult rebuilds allList from
						// the first page of the store.
						getHistoryGoods(true);
					}

				}).setNegativeButton("取消", null).show();
				return true;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While the adapter reports a row that needs closing, a tap only resets it and
				// does not open the detail page.
				if (historyAdapter.needClose()) {
					historyAdapter.resetView();
				} else {
					Intent intent = new Intent(MyHistoryActivity.this, GoodDetailWeb.class);
					intent.putExtra("GoodDetailWeb", allList.get(position-1).getId());
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		case R.id.rightbtn:
			
			new AlertDialog.Builder(MyHistoryActivity.this).setTitle("注意")
			.setMessage("确定清空我的足迹吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The store is emptied first, then the shown list, and no reload follows.
					zujidb.deleteAllZuJi();
					allList.clear();
					historyAdapter.updateView(allList);
					
				}
			}).setNegativeButton("取消", null).create().show();
			break;
		default:
			break;
		}
	}
	/**
	 * Message 1 ends a refresh and message 2 ends a load-more. These match the codes used in
	 * getHistoryGoods and the list listener.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				listview.stopRefresh();
				break;
			case 2:
				listview.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};
	public void getHistoryGoods(boolean isRefresh) {
		if (isRefresh) {
			pagenum = 1;
		} else {
			pagenum++;
		}
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		// If the store returns null nothing is posted and nothing is toasted, so a running
		// indicator is not stopped.
		List<GoodsZuJi> zujilist = zujidb.getAllGoodsZuJiByPage(pageSize, pagenum);
		if (zujilist != null) {
			PublicMethod.showLog("zujilist.size()==" + zujilist.size());
			StringBuffer sb = new StringBuffer("");
			if (zujilist.size() > 0) {
				// The ids are joined with commas and no trailing comma: ids 5, 8, 9 give "5,8,9".
				for (int i = 0; i < zujilist.size(); i++) {
					if (i == zujilist.size() - 1) {
						sb.append(zujilist.get(i).getId());
					} else {
						sb.append(zujilist.get(i).getId() + "" + ",");
					}
				}
			}
			params.put("goodsIds", sb.toString());
			// An empty id string means the page lies past the stored entries, so no request is
			// sent and message 1 or 2 stops the matching indicator.
			if(!TextUtils.isEmpty(sb.toString())){
				PublicMethod.post(this,
						"http://cps.service.example/client/goods!findGoodsListByIds.action",
						params, this, 1, false, false, null, listview,
						isRefresh);
			}else{
				PublicMethod.showToast(this, "没有更多信息了");
				myhandler.sendEmptyMessageDelayed(isRefresh?1:2, 500);
			}
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		// An empty reply only shows a failure toast, and allList is left as it was.
		if(!TextUtils.isEmpty(result)){
		switch (messageid) {
		case 1:
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			try {
				detailBeanRsList = gson.fromJson(result,
						new TypeToken<List<GoodsDetailBean>>() {
						}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				PublicMethod.showJsonError(this);
				// On a parse error the break skips the merge, so allList keeps its earlier
				// entries.
				break;
			}
			if (detailBeanRsList != null && detailBeanRsList.size() > 0) {
				// A first page replaces the list, and later pages are appended.
				if (pagenum == 1) {
					allList.clear();
				}
				ComparatorGoodsBuy comparatorGoodsBuy = new ComparatorGoodsBuy();
				PublicMethod.showLog("detailBeanRsList.size()=="+detailBeanRsList.size());
				// Only this page is sorted, so the order holds within each page and not across the
				// whole of allList.
				Collections.sort(detailBeanRsList,comparatorGoodsBuy);
				allList.addAll(detailBeanRsList);
				historyAdapter.notifyDataSetChanged();
			} else {
				// An empty later page shows a no-more toast, and an empty first page leaves
				// allList unchanged with no toast.
				if(pagenum!=1){
				PublicMethod.showToast(this, "没有更多信息了");
				}
			}
			PublicMethod.showLog("allList.size()=="+allList.size());
			break;
		}
		}
		else{
			PublicMethod.showToast(this,"获取信息失败");
		}
	}
}
