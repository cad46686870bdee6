/*
 * Shows three tabs of forms for the current owner, each tab a MyFragment that asks the server for
 * forms with one process flag. TabPageIndicatorAdapter reattaches the fragment tagged with the tab
 * position, or adds a new one, and sets its flag from the tab title. Each fragment loads page 1
 * when its view is built and again on pull-to-refresh. A finger lifted on its scroll view loads
 * the next page when the last page was full. The isLoading flag is shared between the touch
 * handler and the reply callback and decides whether a reply is appended or replaces the list.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.MyLifeListAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.WnFormListBeanRs;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.UiUtil;
import com.beltabex.dingding.community.view.MyListView;
import com.beltabex.dingding.community.view.PullToFreshContainer;
import com.beltabex.dingding.community.viewpagerindicator.TabPageIndicator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyLifeActivity extends FragmentActivity implements View.OnClickListener{
	private TabPageIndicator indicator;
	private ViewPager pager;
	private FragmentPagerAdapter pagerAdapter;
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	/**
	 * These titles label the tabs and also choose each tab's process flag in instantiateItem, so
	 * their order sets which flag sits at which position.
	 */
	private String[] STRTITLE={"未处理","处理中","已完成"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_life_activity);
		findViewById();
		pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
	}
	
	private void findViewById() {
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		jzfw_top_layout_02.setText("我的生活");
		jzfw_top_layout_01.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * One tab's list. processFlag must be set before the view is built, because the first request
	 * reads it.
	 */
	@SuppressLint("ValidFragment")
	public static class MyFragment extends Fragment implements PullToFreshContainer.OnContainerRefreshListener,AdapterView.OnItemClickListener{

		private ScrollView goodsv;
		private PullToFreshContainer fresh_container;
		private MyListView listview;
		private String processFlag;
		private MyLifeListAdapter myLifeListAdapter;
		private List<WnFormListBeanRs> wnFormListBeanRsList;
		private LinearLayout pull_to_load_footer_content;
		/**
		 * True from the touch that starts a load-more until its reply or failure; onSuccess
		 * appends while it is true and replaces the list while it is false.
		 */
		private boolean isLoading=false;
		/**
		 * Holds every loaded form and is shared with MyLifeListAdapter; item clicks index it
		 * directly by position.
		 */
		private List<WnFormListBeanRs> wnFormListBeanRsListAll;

		public String getProcessFlag() {
			return processFlag;
		}
		public void setProcessFlag(String processFlag) {
			this.processFlag = processFlag;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.getpost_fragment_listview,null);
			// A fragment the system rebuilds gets its flag back before instantiateItem sets it.
			if(savedInstanceState!=null)processFlag=savedInstanceState.getString("processFlag");
			findViewById(view);
			return view;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putString("processFlag", processFlag);
		}
		
		private void findViewById(View view) {
			wnFormListBeanRsListAll=new ArrayList<WnFormListBeanRs>();
			listview=(MyListView)view.findViewById(R.id.listview);
			fresh_container=(PullToFreshContainer)view.findViewById(R.id.fresh_container);
			pull_to_load_footer_content=(LinearLayout)view.findViewById(R.id.pull_to_load_footer_content);
			goodsv=(ScrollView)view.findViewById(R.id.goodsv);
			if (!PublicMethod.checkNet(getActivity())) {
				Toast.makeText(getActivity(), "网络连接不可用!", Toast.LENGTH_SHORT).show();
			} else {
				// The first page is requested with a shown dialog. instantiateItem sets the flag
				// before committing the transaction that creates this view.
				getWNformList(UiUtil.createLoadingDialog(getActivity(), "加载中~"),"1",true);
			}
			myLifeListAdapter = new MyLifeListAdapter(getActivity(),wnFormListBeanRsListAll);
			listview.setAdapter(myLifeListAdapter);
			listview.setOnItemClickListener(this);
			initEvent();
		}
		/**
		 * strNum is the page number as text. isShow only decides whether the dialog is shown, and
		 * both the success and the failure paths dismiss it.
		 */
		private void getWNformList(final Dialog dialog, String strNum, boolean isShow) {
			if(isShow)dialog.show();
			RequestParams params=new RequestParams();
			params.put("token","YOUR_API_TOKEN");
			params.put("ownerId",BaseApplication.getInstance().getOwnerId());
			params.put("processFlag", getProcessFlag());
			params.put("pager.pageNumber", strNum);
			// The page size of 10 must match the 10 used by the touch handler to test for a full
			// page and to work out the next page number.
			params.put("pager.pageSize", "10");
			String url = "http://zhsq.service.example/client/wn_form!getWnFormList.action";
			HttpUtil.post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONArray response) {
					dialog.dismiss();
					fresh_container.onComplete();
					pull_to_load_footer_content.setVisibility(View.GONE);
					if(response!=null){
						Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						String result=response.toString();
						wnFormListBeanRsList = gson.fromJson(result, new TypeToken<List<WnFormListBeanRs>>() {}.getType());
						// A first load or refresh replaces the list, and a load-more appends to
						// it.
						if(!isLoading){
							wnFormListBeanRsListAll.clear();
						}
						wnFormListBeanRsListAll.addAll(wnFormListBeanRsList);
						myLifeListAdapter.notifyDataSetChanged();
						}
						// Reset after every success, including a null body, so a later touch can
						// start the next load.
						isLoading=false;
					super.onSuccess(statusCode, headers, response);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					dialog.dismiss();
					fresh_container.onComplete();
					pull_to_load_footer_content.setVisibility(View.GONE);
					isLoading=false;
					if (responseString != null) {
						HttpUtil.showErrorMsg(listview.getContext(), responseString);
					}
					super.onFailure(statusCode, headers, responseString,
							throwable);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					// No reply (timeout, no network) or a JSON object body.
					onFailure(statusCode, headers, errorResponse==null?null:errorResponse.toString(), throwable);
				}
			});
		}
		
		private void initEvent() {
			fresh_container.setOnRefreshListener(this);
			goodsv.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP){
						goodsv.getScrollY();
							// load the next page when the last one was full
							if(wnFormListBeanRsListAll.size()%10==0&&!isLoading){
									isLoading=true;
									pull_to_load_footer_content.setVisibility(View.VISIBLE);
								// The footer stays visible during a 1.5 s delay before the
								// request; without a network the delayed task hides it and clears
								// isLoading.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										if (!PublicMethod.checkNet(listview.getContext())) {
											Toast.makeText(listview.getContext(), "网络连接不可用!", Toast.LENGTH_SHORT).show();
											fresh_container.onComplete();
											pull_to_load_footer_content.setVisibility(View.GONE);
											isLoading=false;
										} else {
											// The next page number is the count of full pages plus
											// one: 20 loaded forms ask for page 3, while 25 would
											// already have failed the full-page test.
											getWNformList(UiUtil.createLoadingDialog(listview.getContext(), "加载中~"),String.valueOf(wnFormListBeanRsListAll.size()/10+1),false);
										}
									}
								}, 1500);
							}
					}
					// Returning false lets the scroll view still handle the touch and scroll.
					return false;
				}
			});
		}

		@Override
		public void onContainerRefresh() {
			// After 1.5 s page 1 is reloaded without a dialog, and since isLoading is false the
			// reply replaces the list.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!PublicMethod.checkNet(listview.getContext())) {
						Toast.makeText(listview.getContext(), "网络连接不可用!", Toast.LENGTH_SHORT).show();
						fresh_container.onComplete();
					} else {
						getWNformList(UiUtil.createLoadingDialog(listview.getContext(), "加载中~"),"1",false);
					}
				}
			}, 1500);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(getActivity(),MyLifeDetailActivity.class);
			intent.putExtra("MyLifeDetailActivity", wnFormListBeanRsListAll.get(position).getId());
			startActivity(intent);
		}
		
	}
	/**
	 * Builds the three tabs and reuses fragments that the manager already holds under their
	 * position tag.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		private FragmentManager fm;

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return new MyFragment();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The tag is the position as text, so a fragment added here is found again when its
			// tab comes back and is reattached, not created twice.
			MyFragment fragment = (MyFragment) fm.findFragmentByTag(String
					.valueOf(position));
			FragmentTransaction ft = fm.beginTransaction();
			if (fragment != null) {
				ft.attach(fragment);
			} else {
				fragment = (MyFragment) getItem(position);
				ft.add(container.getId(), fragment, String.valueOf(position));
			}
			// Titles map to flags in order: the first tab gets "0", the second "1", the third "2".
			if ("未处理".equals(STRTITLE[position])) {
				fragment.setProcessFlag("0");
			} else if("处理中".equals(STRTITLE[position])){
				fragment.setProcessFlag("1");
			} else if("已完成".equals(STRTITLE[position])){
				fragment.setProcessFlag("2");
			}
			// commitAllowingStateLoss commits even after the activity's state has been saved,
			// where a plain commit would throw.
			ft.commitAllowingStateLoss();
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return STRTITLE[position];
		}

		@Override
		public int getCount() {
			return STRTITLE.length;
		}
	}

}
