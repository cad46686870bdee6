/*
 * Shows the owner's parcels in two pager tabs, 未领取 (not collected) and 已领取 (collected), each an
 * ItemFragment that pages through a server list ten items at a time. TabPageIndicatorAdapter
 * creates or reattaches one fragment per tab and hands it a process flag, UNRECEIVED or RECEIVED.
 * The fragment sends that flag as ownerRepair.processFlag with every request. Inside a fragment,
 * the first load, pull-to-refresh and scroll-to-load-more all go through getMyParcel. The shared
 * isLoading flag tells the response handler whether to replace listAll or append to it.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.ParcelAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.ParcelBeanRs;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.PullToFreshContainer;
import com.beltabex.dingding.community.viewpagerindicator.TabPageIndicator;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyParcelActivity extends FragmentActivity implements
		View.OnClickListener {

	private TextView jzfw_top_layout_02;
	private ImageView jzfw_top_layout_01;
	private BaseApplication baseApplication;
	/**
	 * The two values sent as ownerRepair.processFlag; instantiateItem picks one by matching the
	 * tab's title.
	 */
	private static final String UNRECEIVED = "0";// 未领取
	private static final String RECEIVED = "1";// 已领取

	/**
	 * Tab titles in pager order; getCount and getPageTitle read this array, and instantiateItem
	 * compares against these exact strings, so renaming a title also changes which flag its tab
	 * gets.
	 */
	private String[] STRTITLE = new String[] { "未领取", "已领取" };
	private ViewPager pager;
	private TabPageIndicator indicator;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_record_activity);
		baseApplication = BaseApplication.getInstance();
		initView();
	}

	private void initView() {
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("我的邮包");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		jzfw_top_layout_01.setOnClickListener(this);
		
		// Built on the support fragment manager, the same one whose tags instantiateItem searches
		// when a tab is shown again.
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
                getSupportFragmentManager());
		if (!isFinishing()&& this!=null) {
			pager.setAdapter(adapter);
			indicator.setViewPager(pager);
			indicator.setVisibility(View.VISIBLE);
		}
		
	}

	
	/**
	 * Only the back image in the top bar is wired here; tapping it closes the screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;

		}

	}

	/**
	 * One tab's list: it keeps the flag given by the adapter, loads pages of ParcelBeanRs into
	 * listAll, and feeds the ListView through parcelAdapter, which is built on that same listAll
	 * object.
	 */
	@SuppressLint("ValidFragment")
	public static class ItemFragment extends Fragment implements
			PullToFreshContainer.OnContainerRefreshListener {
		private ListView listview;
		private ScrollView goodsv;
		/**
		 * list holds only the most recently parsed page; listAll is the accumulated data the
		 * adapter shows.
		 */
		private List<ParcelBeanRs> list;
		private List<ParcelBeanRs> listAll;
		private LinearLayout pull_to_load_footer_content;
        private PullToFreshContainer fresh_container;
		private ParcelAdapter parcelAdapter;
		/**
		 * True from the start of a load-more until its reply or failure arrives; it blocks a
		 * second load-more and tells onSuccess to append rather than replace.
		 */
		private boolean isLoading = false;
        private String process;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View contextView = inflater.inflate(R.layout.repair_fragment_item, container,
					false);
			// A fragment the system rebuilds gets its process back before instantiateItem sets it.
			if (savedInstanceState != null) {
				process = savedInstanceState.getString("process");
			}
			findViewById(contextView);
			return contextView;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putString("process", process);
		}

		/**
		 * Binds the fragment's views and starts the first load; listAll becomes a new empty list
		 * on every view creation. Without network only a toast appears: no listeners are set and
		 * the ListView gets no adapter, so the tab stays empty until its view is created again.
		 */
		private void findViewById(View contextView) {
			listAll = new ArrayList<ParcelBeanRs>();
			fresh_container = (PullToFreshContainer) contextView
					.findViewById(R.id.fresh_container);
			pull_to_load_footer_content = (LinearLayout) contextView
					.findViewById(R.id.pull_to_load_footer_content);
			goodsv = (ScrollView) contextView.findViewById(R.id.goodsv);
			listview = (ListView) contextView.findViewById(R.id.listview);
			if (!PublicMethod.checkNet(getActivity())) {
				Toast.makeText(getActivity(), "网络连接不可用!",
						Toast.LENGTH_SHORT).show();
			} else {
                // Page numbers start at 1; only this first load asks for the footer.
                getMyParcel("1",getProcess(),true);
				initEvent();
				parcelAdapter = new ParcelAdapter(
						getActivity(), listAll);
				listview.setAdapter(parcelAdapter);
			}
		}

        public String getProcess() {
            return process;
        }

        public void setProcess(String process) {
            this.process = process;
        }

        private void initEvent() {
			fresh_container.setOnRefreshListener(this);

			// Load-more is checked when the finger lifts from the scroll view.
			goodsv.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						goodsv.getScrollY();
						// A non-empty size that is a multiple of 10 means every page so far came
						// back full (pageSize is 10), so another page may exist; e.g. 23 items
						// means the last page was short and nothing more is asked for.
						if (listAll.size() != 0 && listAll.size() % 10 == 0) {
							if (!isLoading) {
								isLoading = true;
								// 加载更多的代码
								pull_to_load_footer_content
										.setVisibility(View.VISIBLE);
								// Waits 1.5 s with the footer showing, then checks the network
								// again; without it, everything load-more set up (isLoading,
								// footer, refresh state) is undone.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										if (!PublicMethod
												.checkNet(listview.getContext())) {
											Toast.makeText(listview.getContext(),
													"网络连接不可用!",
													Toast.LENGTH_SHORT).show();
											fresh_container.onComplete();
											pull_to_load_footer_content
													.setVisibility(View.GONE);
											isLoading = false;
										} else {
                                            // Next page from the count: 20 items gives 20 / 10 + 1
                                            // = 3. isLoading stays true, so the reply is appended.
                                            getMyParcel(listAll.size() / 10 + 1 + "",getProcess( ),false);
										}
									}
								}, 1500);

							}
						}
					}
					// Returning false leaves the touch to the ScrollView, so scrolling still
					// works.
					return false;
				}
			});
		}

		/**
		 * Pull-to-refresh: after 1.5 s it asks for page 1 without the footer; when no load-more is
		 * pending, onSuccess replaces listAll with that page.
		 */
		public void onContainerRefresh() {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!PublicMethod.checkNet(listview.getContext())) {
						Toast.makeText(listview.getContext(), "网络连接不可用!",
								Toast.LENGTH_SHORT).show();
						fresh_container.onComplete();
						pull_to_load_footer_content.setVisibility(View.GONE);
					} else {
                        getMyParcel("1",getProcess(),false);
					}
				}
			}, 1500);

		}
		/**
		 * Posts one page request. The page size of 10 here must match the multiple-of-10 test in
		 * initEvent.
		 */
		private void getMyParcel(String strNum,String process,boolean showFooter) {
			if(showFooter==true){
				pull_to_load_footer_content.setVisibility(View.VISIBLE);
			}
			RequestParams params = new RequestParams();
			params.put("token", "YOUR_API_TOKEN");
			params.put("ownerRepair.owner.id",
					BaseApplication.getInstance().getOwnerId());
			params.put("ownerRepair.useFlag", "6");
			params.put("ownerRepair.processFlag", process);
			params.put("pager.pageNumber", strNum);
			params.put("pager.pageSize", "10");
			params.put("pager.orderBy", "");
			params.put("pager.order", "");
			HttpUtil.post("http://cps.community-app.example/client/owner_repair!listByProcessFlag.action", params,
					new JsonHttpResponseHandler() {
						// Every failure path ends here: it ends the refresh, hides the footer and
						// clears isLoading so a later load-more can start, then shows the server
						// text.
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							fresh_container.onComplete();
							pull_to_load_footer_content
									.setVisibility(View.GONE);
							isLoading = false;
							HttpUtil.showErrorMsg(listview.getContext(),
									responseString);
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// No reply (timeout, no network) or a JSON object body.
							onFailure(statusCode, headers, errorResponse == null ? null
									: errorResponse.toString(), throwable);
						}

						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							fresh_container.onComplete();
							pull_to_load_footer_content
									.setVisibility(View.GONE);
							String result = response.toString();
							Gson gson = new Gson();
							if (result != null) {
								try {
									list = gson
											.fromJson(
													result,
													new TypeToken<List<ParcelBeanRs>>() {
													}.getType());
									// A first load or refresh replaces the list, a load-more adds
									// to it; e.g. 10 items plus a second page of 10 gives 20.
									if (!isLoading) {
										listAll.clear();
									}
									listAll.addAll(list);
									parcelAdapter.notifyDataSetChanged();
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									Toast.makeText(listview.getContext(), "出错了", Toast.LENGTH_SHORT)
										.show();
								}
								
							}
							// Cleared after every JSON-array reply, parsed or not, so the next
							// load-more can run.
							isLoading = false;
							super.onSuccess(statusCode, headers, response);
						}

					});
		

		}
	}

	/**
	 * Tags each fragment with its position as text and reuses it by that tag, so the same
	 * ItemFragment instance comes back when a page is shown again.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		private FragmentManager fm;

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			// Called only from instantiateItem when no fragment has the tag; it always returns a
			// new fragment with no flag yet.
			return new ItemFragment();
		}

		@Override
		public Object instantiateItem(ViewGroup container,
                                      int position) {
			// Position 1 is looked up under the tag "1".
			ItemFragment fragment = (ItemFragment) fm.findFragmentByTag(String
					.valueOf(position));
			FragmentTransaction ft = fm.beginTransaction();

			if (fragment != null) {
				ft.attach(fragment);
			}else{
				fragment = (ItemFragment) getItem(position);
				ft.add(container.getId(), fragment,
						String.valueOf(position));
			}
			// The flag is set on new and reattached fragments before the transaction runs, so
			// onCreateView already sees it when it calls getMyParcel.
			if("未领取".equals(STRTITLE[position])){
				fragment.setProcess(UNRECEIVED);
			}else if("已领取".equals(STRTITLE[position])){
				fragment.setProcess(RECEIVED);
			}
			// Lets the transaction go through even if the activity state was already saved.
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
