/*
 * Loads the invitation list from the server ten records per page and shows it in a ListView inside
 * a pull-to-refresh ScrollView. onCreate checks the network, requests page 1 and then wires the
 * refresh and touch listeners. Lifting a finger at the bottom of the ScrollView requests the next
 * page 1.5 s later, and a pull-to-refresh empties feeList and requests page 1 again. Each reply is
 * parsed with Gson and appended to feeList, and a new adapter over that same list is set on the
 * ListView.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.InvitationBeanRs;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.Util;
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

public class InvitationActivity extends Activity implements
		View.OnClickListener, PullToFreshContainer.OnContainerRefreshListener {
	private ImageView jzfw_top_layout_01;
	private ListView jzfw_listview;
	private PropertyFeeListAdapter propertyFeeListAdapter;
	private PullToFreshContainer fresh_container;
	/**
	 * Holds every loaded page in order. The adapter shares this same list, and its size sets both
	 * the next page number and whether more pages are asked for.
	 */
	private List<InvitationBeanRs> feeList;
	private LinearLayout ll;
	private ScrollView goodsv;
	private LinearLayout pull_to_load_footer_content;
	/**
	 * Set when a next-page request starts and cleared on success, on failure or when the network
	 * check fails, so further touches at the bottom start no second request meanwhile.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_listview);
		initView();
		feeList = new ArrayList<InvitationBeanRs>();
		// Without a network only a toast is shown and initEvent is skipped, so neither
		// pull-to-refresh nor load-more is wired for this activity instance.
		if (!PublicMethod.checkNet(this)) {
			Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		} else {
			queryJZ("1", true);
			initEvent();
		}
	}

	private void initView() {
		jzfw_top_layout_01 = (ImageView) this
				.findViewById(R.id.zbyh_top_layout_01);
		jzfw_listview = (ListView) this.findViewById(R.id.zbyh_listview);
		fresh_container = (PullToFreshContainer) this
				.findViewById(R.id.fresh_container);
		ll = (LinearLayout) this.findViewById(R.id.ll);
		pull_to_load_footer_content = (LinearLayout) findViewById(R.id.pull_to_load_footer_content);
		goodsv = (ScrollView) this.findViewById(R.id.goodsv);
		
		jzfw_top_layout_01.setOnClickListener(this);
	}

	private void initEvent() {
		fresh_container.setOnRefreshListener(this);
		goodsv.setOnTouchListener(new View.OnTouchListener() {
			int lastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Checked only on finger release, so a drag that ends at the bottom triggers at
				// most one load.
				case MotionEvent.ACTION_UP:
					lastY = goodsv.getScrollY();
					// The bottom is reached when scrollY equals the maximum scroll, which is
					// content height minus viewport height: 2000 px of content in an 800 px view
					// gives 1200. size % 10 == 0 means the last page came back full; with 25 items
					// it is 5, so no further page is requested.
					if (lastY == ll.getHeight() - goodsv.getHeight()
							&& feeList.size() % 10 == 0 && isLoading == false) {
						isLoading = true;
						pull_to_load_footer_content.setVisibility(View.VISIBLE);
						// The footer shows at once, and the network check and request run 1.5 s
						// later on the main thread.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (!PublicMethod
										.checkNet(InvitationActivity.this)) {
									Toast.makeText(InvitationActivity.this,
											"网络连接不可用!", Toast.LENGTH_SHORT)
											.show();
									fresh_container.onComplete();
									pull_to_load_footer_content
											.setVisibility(View.GONE);
									isLoading = false;
								} else {
									// The next page comes from the loaded count: 20 items give 20
									// / 10 + 1 = 3.
									queryJZ(feeList.size() / 10 + 1 + "", false);
								}
							}
						}, 1500);
					}
					break;
				}
				// Returning false leaves the event to the ScrollView, so scrolling still works.
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zbyh_top_layout_01:
			finish();
			break;
		}
	}

	/**
	 * strNum is a 1-based page number as text. showFooter shows the footer for the first load, where no
	 * gesture has shown it yet.
	 */
	private void queryJZ(final String strNum, final boolean showFooter) {
		if (showFooter) {
			pull_to_load_footer_content.setVisibility(View.VISIBLE);
		}
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("fromInvitationCode", BaseApplication.getInstance()
				.getInvitationCode());
		params.put("pager.pageNumber", strNum);
		// A page size of 10 matches the % 10 and / 10 arithmetic in the touch listener.
		params.put("pager.pageSize", "10");
		params.put("pager.orderBy", "");
		params.put("pager.order", "");
		HttpUtil.post("http://zhsq.property.example/client/owner!getInvitationList.action",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Every failure ends the refresh animation, hides the footer and clears
						// isLoading, so the user can try loading again.
						fresh_container.onComplete();
						pull_to_load_footer_content.setVisibility(View.GONE);
						isLoading = false;
						HttpUtil.showErrorMsg(InvitationActivity.this,
								responseString);
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// No reply (timeout, no network) or a JSON object body.
						onFailure(statusCode, headers, errorResponse == null ? null
								: errorResponse.toString(), throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						fresh_container.onComplete();
						pull_to_load_footer_content.setVisibility(View.GONE);
						String result = response.toString();
						// Date-typed fields in the reply are parsed with this pattern.
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
								.create();
						if (result != null) {
							try {
								// The parsed page is added to feeList, which the first load and a
								// refresh start empty. On a syntax error the previous list stays
								// and is bound again below.
								feeList.addAll(gson
										.<List<InvitationBeanRs>>fromJson(
												result,
												new TypeToken<List<InvitationBeanRs>>() {
												}.getType()));
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								PublicMethod.showJsonError(InvitationActivity.this);
							}
							// A new adapter is set on each reply. Because it wraps feeList, the
							// list shows every page loaded so far.
							propertyFeeListAdapter = new PropertyFeeListAdapter(
									InvitationActivity.this, feeList);
							jzfw_listview.setAdapter(propertyFeeListAdapter);
						}
						isLoading = false;
						super.onSuccess(statusCode, headers, response);
					}

				});
	}

	@Override
	public void onContainerRefresh() {
		// After a 1.5 s delay the list is emptied, and page 1 is requested when a network is
		// available.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The adapter holds this same list object, so clearing it empties the adapter's data
				// too.
				feeList.clear();
				if (!PublicMethod.checkNet(InvitationActivity.this)) {
					Toast.makeText(InvitationActivity.this, "网络连接不可用!",
							Toast.LENGTH_SHORT).show();
					fresh_container.onComplete();
					pull_to_load_footer_content.setVisibility(View.GONE);
				} else {
					queryJZ("1", false);
				}
			}
		}, 1500);
	}

	/**
	 * 邀请记录列表适配器
	 */
	public class PropertyFeeListAdapter extends BaseAdapter {
		private Context context;
		private List<InvitationBeanRs> feeList;

		/**
		 * Keeps the passed list by reference, so later appends and clears made by the activity
		 * change this adapter's data.
		 */
		public PropertyFeeListAdapter(Context context,
				List<InvitationBeanRs> arraylist) {
			this.context = context;
			this.feeList = arraylist;
		}

		@Override
		public int getCount() {
			return feeList.size();
		}

		@Override
		public Object getItem(int position) {
			return feeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the ID, so an ID names a row slot, not a record, across
			// refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A row is inflated only when no recycled view is passed in. The holder stored as the
			// tag saves the three findViewById lookups when a row is reused.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.invitation_list_item, null);
				vh.paoperty_fee_list_top_01 = (TextView) convertView
						.findViewById(R.id.paoperty_fee_list_top_01);
				vh.paoperty_fee_list_top_02 = (TextView) convertView
						.findViewById(R.id.paoperty_fee_list_top_02);
				vh.paoperty_fee_list_top_03 = (TextView) convertView
						.findViewById(R.id.paoperty_fee_list_top_03);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.paoperty_fee_list_top_01.setText(feeList.get(position).getUserName());
			vh.paoperty_fee_list_top_02.setText(feeList.get(position).getOwnerPhone());
			// The creation date is turned into display text by Util.getDate2Str.
			vh.paoperty_fee_list_top_03.setText(Util.getDate2Str(feeList
					.get(position).getCreateDate()));
			return convertView;
		}

		private class ViewHolder {
			TextView paoperty_fee_list_top_01;
			TextView paoperty_fee_list_top_02;
			TextView paoperty_fee_list_top_03;
		}
	}
}
