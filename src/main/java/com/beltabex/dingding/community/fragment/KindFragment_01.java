/*
 * Shows one category's goods in a grid, fetched by POST in pages of ten, with a footer that is
 * visible while a request is in flight. The first page loads when the view is built.
 * Pull-to-refresh reloads page 1 after 1.5 seconds. Lifting a finger on the scroll view asks for
 * the next page when the loaded count is a nonzero multiple of ten. The shared flag isLoading
 * tells the success handler whether to append the response to goodsListBeanRsAll or to replace its
 * contents. Every response path completes the refresh container and hides the footer.
 */
package com.beltabex.dingding.community.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.GoodsListAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GoodsListBeanRs;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.MyGridView;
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
 * 类目页面
 */
public class KindFragment_01 extends BaseFragment implements PullToFreshContainer.OnContainerRefreshListener{
	public static final String TAG = "KindFragment_01";
	private String categoryId;
	private PullToFreshContainer fresh_container;
	private ScrollView goodsv;
	private MyGridView gv_goods;
	private GoodsListAdapter goodsListAdapter;
	private LinearLayout ll;
	private List<GoodsListBeanRs> goodsListBeanRs;
	/**
	 * Every item loaded so far, across all pages; its size decides both whether more pages may
	 * exist and which page to ask for next.
	 */
	private List<GoodsListBeanRs> goodsListBeanRsAll=new ArrayList<GoodsListBeanRs>();
	private LinearLayout pull_to_load_footer_content;
	/**
	 * 是否正在加载下一页
	 */
	private boolean isLoading=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kind_fragment_01, null);
		// The category id is read from the arguments under the key "KindFragment_01", so the
		// fragment must be created with a non-null arguments bundle.
		categoryId = getArguments().getString("KindFragment_01");
		initView(view);
		initEvent();
		return view;
	}
	
	private void initView(View v){
		gv_goods = (MyGridView) v.findViewById(R.id.gv_goods);
		fresh_container = (PullToFreshContainer) v.findViewById(R.id.fresh_container);
		ll = (LinearLayout) v.findViewById(R.id.ll);
		pull_to_load_footer_content = (LinearLayout) v.findViewById(R.id.pull_to_load_footer_content);
		goodsv = (ScrollView) v.findViewById(R.id.goodsv);
		if(!PublicMethod.checkNet(getActivity())){//网络不可用
			Toast.makeText(getActivity(), "网络连接不可用!", Toast.LENGTH_SHORT).show();
			fresh_container.onComplete();
			pull_to_load_footer_content.setVisibility(View.GONE);
		}else{
			// The first load passes showFooter as true so the footer is visible while page 1 is
			// fetched; refresh passes false because the container shows its own progress.
			getGoods("1",true);
		}
	}
	private void initEvent() {
		//设置刷新监听器
		fresh_container.setOnRefreshListener(this);
		//设置滑动监听器
		goodsv.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// A count that is not a multiple of ten means the last page came back short, so no
				// more pages exist; returning false leaves the touch unconsumed and scrolling
				// still works.
				if(goodsListBeanRsAll.size()%10!=0){
					return false;
				}
					
				if (event.getAction() == MotionEvent.ACTION_UP) {
					lastY = goodsv.getScrollY();
					// The zero check keeps an empty list from paging, and isLoading keeps repeated
					// finger lifts from firing overlapping requests.
					if(goodsListBeanRsAll.size()!=0 && goodsListBeanRsAll.size()%10==0 && !isLoading){
						isLoading=true;
						pull_to_load_footer_content.setVisibility(View.VISIBLE);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(!PublicMethod.checkNet(getActivity())){//网络不可用
									Toast.makeText(getActivity(), "网络连接不可用!", Toast.LENGTH_SHORT).show();
									fresh_container.onComplete();
									pull_to_load_footer_content.setVisibility(View.GONE);
								}else{
									// The next page number comes from the count, e.g. 20 items
									// loaded gives 20/10+1 = page 3.
									int nextPage = goodsListBeanRsAll.size()/10+1;
									getGoods(String.valueOf(nextPage),false);
								}
							}
						}, 1500);
					}
				}
				return false;
			}
		});
	}
	
	
	private void getGoods(String strNum,final boolean showFooter){
		if(showFooter){
			pull_to_load_footer_content.setVisibility(View.VISIBLE);
		}
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("categoryId", categoryId);
		params.put("ownerId", BaseApplication.getInstance().getOwnerId());
		params.put("pager.pageNumber", strNum);
		// Page size 10 must match the %10 checks in the touch listener, or paging stops early or
		// never stops.
		params.put("pager.pageSize", "10");
		params.put("pager.orderBy", "");
		params.put("pager.order", "");
		HttpUtil.post("http://shop.example/client/goods!GetAllGoodsByCategory.action",params ,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString,
					Throwable throwable) {
				// Failure clears isLoading so a later finger lift can retry the same page.
				fresh_container.onComplete();
				pull_to_load_footer_content.setVisibility(View.GONE);
				isLoading = false;
				if(responseString!=null){
					HttpUtil.showErrorMsg(getActivity(), responseString);
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {// 无应答，如超时
				fresh_container.onComplete();
				pull_to_load_footer_content.setVisibility(View.GONE);
				isLoading = false;
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				fresh_container.onComplete();
				pull_to_load_footer_content.setVisibility(View.GONE);
				String result = response.toString();

				Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				
				if(result != null){
					try {
						goodsListBeanRs = gson.fromJson(result,
								new TypeToken<List<GoodsListBeanRs>>() {
								}.getType());
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "出错了", Toast.LENGTH_SHORT).show();
					}
					// isLoading is true only for a next-page request, so page loads append while
					// first loads and refreshes (isLoading false) replace the list.
					if(!isLoading){
						goodsListBeanRsAll.clear();
					}
					goodsListBeanRsAll.addAll(goodsListBeanRs);
					if(goodsListBeanRsAll != null && goodsListBeanRsAll.size()>0){
						// A new adapter over the whole accumulated list is set on each success, so
						// the grid is rebuilt rather than updated in place.
						goodsListAdapter = new GoodsListAdapter(getActivity(), goodsListBeanRsAll);
						gv_goods.setAdapter(goodsListAdapter);
					}
				}
				isLoading = false;
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	@Override
	public void onContainerRefresh() {
		// After a 1.5-second delay, refresh reloads page 1; because isLoading is false, the
		// response replaces the accumulated list.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!PublicMethod.checkNet(BaseApplication.Ct())){//网络不可用
					Toast.makeText(getActivity(), "网络连接不可用!", Toast.LENGTH_SHORT).show();
					fresh_container.onComplete();
					pull_to_load_footer_content.setVisibility(View.GONE);
				}else{
					getGoods("1",false);
				}
			}
		}, 1500);
	}
}
