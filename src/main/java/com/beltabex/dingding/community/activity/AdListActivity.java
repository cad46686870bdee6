/*
 * Shows a paged list of Article items from the server, ten per page, in a pull-to-refresh
 * container wrapped around a scroll view. onCreate builds the views and, only if the network check
 * passes, requests page 1 and attaches the refresh and scroll listeners. Each successful reply is
 * parsed with Gson and appended to adListBeanRsListAll, which backs a newly built adapter. Pulling
 * down clears that list and reloads page 1, while lifting a finger at the bottom of the scroll
 * view requests the next page. Tapping a row opens HomeDetailsActivity with that article's id.
 */
package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.AdListAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.Article;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.PullToFreshContainer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告list
 * @包路径: com.beltabex.dingding.community.activity
 */
public class AdListActivity extends BaseOnlyActivity implements View.OnClickListener ,PullToFreshContainer.OnContainerRefreshListener{

	private ImageView jzfw_top_layout_01;
	private ListView ad_listview;
	/**
	 * Holds only the most recently parsed page; the running total is kept in adListBeanRsListAll.
	 */
	private List<Article> adListBeanRsList;
	/**
	 * Articles from every page loaded so far; the adapter and item clicks index into it, and its
	 * size decides the next page number.
	 */
	private List<Article> adListBeanRsListAll;
	private AdListAdapter adListAdapter;
	private PullToFreshContainer fresh_container;
	private LinearLayout ll;
	private ScrollView goodsv;
	private LinearLayout pull_to_load_footer_content;//底部加载更多。

	private TextView jzfw_top_layout_02;
	/**
	 * Stops a second bottom-of-list load from starting; set in the touch listener and cleared at
	 * the end of queryAdList.
	 */
	private boolean isLoading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_list_activity);
		adListBeanRsListAll = new ArrayList<Article>();
		initView();
		//检查网络是否可用
		if(!PublicMethod.checkNet(AdListActivity.this)){
			Toast.makeText(AdListActivity.this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		}else{
			// initEvent runs only in this branch, so when there is no network at creation neither
			// pull-to-refresh nor load-more is attached.
			queryAdList("1",false);
			initEvent();
		}
	}
	private void initEvent(){
		fresh_container.setOnRefreshListener(this);
		goodsv.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The bottom is reached when the scroll offset equals content height minus
					// viewport height, e.g. ll 2000px and goodsv 800px gives scrollY 1200.
					lastY = goodsv.getScrollY();
					
					if (lastY == ll.getHeight() - goodsv.getHeight()) {
						// A non-zero multiple of 10 means the last page came back full, so more
						// may exist; with 23 items the last page was short and nothing is
						// requested.
						if(adListBeanRsListAll.size() != 0 && adListBeanRsListAll.size()%10 == 0 && isLoading == false){
							isLoading = true;
							pull_to_load_footer_content.setVisibility(View.VISIBLE);
							// The footer stays visible for 1.5 seconds before the network check
							// and request run.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									//检查网络是否可用
									if(!PublicMethod.checkNet(AdListActivity.this)){
										Toast.makeText(AdListActivity.this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
										fresh_container.onComplete();
										pull_to_load_footer_content.setVisibility(View.GONE);
									}else{
										// The next page number is size/10+1, so with 20 articles
										// loaded page 3 is requested.
										queryAdList(adListBeanRsListAll.size()/10+1+"",false);
									}
								}
							}, 1500);
						}
					}
					
				}
				return false;	
			}
		});
	
	}
	private void initView() {
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("公告");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		ad_listview = (ListView) findViewById(R.id.ad_listview);
		fresh_container = (PullToFreshContainer) findViewById(R.id.fresh_container);
		ll = (LinearLayout) findViewById(R.id.ll);
		pull_to_load_footer_content = (LinearLayout) findViewById(R.id.pull_to_load_footer_content);
		goodsv = (ScrollView) findViewById(R.id.goodsv);
		jzfw_top_layout_01.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * strNum is the 1-based page number sent as pager.pageNumber; showFooter only reveals the
	 * footer beforehand, and every caller here passes false.
	 */
	private void queryAdList(String strNum,boolean showFooter){
		if (showFooter) {
			pull_to_load_footer_content.setVisibility(View.VISIBLE);
		}
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("categoryId", "ff8080814881bc3001489b2651960012");
		params.put("ownerId", BaseApplication.getInstance().getOwnerId());
		params.put("pager.pageNumber", strNum);
		// This page size of 10 must match the %10 and /10 arithmetic in the touch listener.
		params.put("pager.pageSize", "10");
		params.put("pager.orderBy", "");
		params.put("pager.order", "");
		HttpUtil.post("http://server.example/client/article!getArticleList.action",params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Ends the refresh animation and hides the footer so the list is not left in a
				// loading state.
				fresh_container.onComplete();
				pull_to_load_footer_content.setVisibility(View.GONE);
				HttpUtil.showErrorMsg(AdListActivity.this, responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			// Routes the JSON-object failure into the string overload so both failure paths share
			// the same cleanup and error message.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// No reply (timeout, no network) or a JSON object body.
				onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				String result = response.toString();
				fresh_container.onComplete();
				pull_to_load_footer_content.setVisibility(View.GONE);
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				if (result != null) {
					try {
						// A malformed body falls back to an empty list, so the addAll below still
						// runs and earlier pages stay shown.
						adListBeanRsList = gson.fromJson(result,new TypeToken<List<Article>>(){}.getType());
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						PublicMethod.showJsonError(AdListActivity.this);
						adListBeanRsList = new ArrayList<Article>();
					}
					adListBeanRsListAll.addAll(adListBeanRsList);
					// The adapter is rebuilt over the whole accumulated list on every page rather
					// than notified of the new items.
					adListAdapter = new AdListAdapter(AdListActivity.this,adListBeanRsListAll);
					ad_listview.setAdapter(adListAdapter);
					ad_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(AdListActivity.this,HomeDetailsActivity.class);
							// position indexes adListBeanRsListAll directly because that is the
							// list the adapter displays.
							intent.putExtra("HomeDetailsActivity", adListBeanRsListAll.get(position).getId());
							startActivity(intent);
						}
					});
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
		isLoading = false;
	}
	@Override
	public void onContainerRefresh() {
		// After a 1.5 second delay the accumulated list is emptied and page 1 is requested, so
		// paging restarts from the beginning.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//清空集合数据
				adListBeanRsListAll.clear();
				//检查网络是否可用
				if(!PublicMethod.checkNet(AdListActivity.this)){
					Toast.makeText(AdListActivity.this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
					fresh_container.onComplete();
					pull_to_load_footer_content.setVisibility(View.GONE);
				}else{
					queryAdList("1",false);
				}
			}
		}, 1500);	
	}

}
