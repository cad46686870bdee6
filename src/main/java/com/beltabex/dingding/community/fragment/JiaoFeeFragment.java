/*
 * Loads pages of fee records for the current room from httpUrl into a pull-to-refresh list and,
 * when paymentStatus is "0", lets a long press delete one through delUrl. The URLs and status
 * travel in the fragment arguments so they survive recreation; onCreateView reads them back before
 * building the views. Loads start from onResume and from both pull directions through queryJZ.
 * Every reply arrives in dealResult tagged 1 for a page or 2 for a delete, with pagenum and
 * feeListAll carrying state from the request to the reply.
 */
package com.beltabex.dingding.community.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.PropertyFeeListActivity;
import com.beltabex.dingding.community.adapter.PropertyFeeListAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.FeeBeanRs;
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

public class JiaoFeeFragment extends BaseFragment {

	/**
	 * Starts at 0 but every load sets it to at least 1 before sending; dealResult reads it to
	 * decide between replacing and appending.
	 */
	private int pagenum = 0;
	private int pageSize = 10;
	private List<FeeBeanRs> feeList, feeListAll;
	private ListView listview;
	private PullToRefreshListView refreshListView;
	private PropertyFeeListAdapter propertyFeeListAdapter;
	private TextView paoperty_fee_list_top_04;
	private String httpUrl; private String delUrl;
	/**
	 * Index into feeListAll chosen in the delete dialog and removed when the delete reply
	 * succeeds.
	 */
	private int delPosition;
    /**
     * Payment status
     */
    private String paymentStatus;
    private static final String PAY ="1";
	public static final String ACTION = "JiaoFeeFragment";
	 
	/**
	 * Used when the system recreates the fragment; httpUrl, delUrl and paymentStatus then come
	 * from the arguments the four-argument constructor set.
	 */
	public JiaoFeeFragment() {
	}
	
	/**
	 * Besides storing the values, it writes them into the arguments Bundle, which is what
	 * onCreateView actually reads, and sets the activity's sunClassExtendsFlag.
	 */
	public JiaoFeeFragment(String httpUrl,String delUrl,String paymentStatus,PropertyFeeListActivity activity) {
		this.httpUrl = httpUrl;
		this.delUrl = delUrl;
		this.paymentStatus = paymentStatus;
		activity.sunClassExtendsFlag = "PropertyFeeListActivity";
		Bundle args = new Bundle();
		args.putString("httpUrl", httpUrl);
		args.putString("delUrl", delUrl);
		args.putString("paymentStatus", paymentStatus);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		httpUrl = getArguments().getString("httpUrl");
		delUrl = getArguments().getString("delUrl");
		paymentStatus = getArguments().getString("paymentStatus");
		View view = inflater.inflate(R.layout.jiaofee_fragment, null);
		findViewById(view);
		initEvent();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void findViewById(View view) {
		feeListAll = new ArrayList<FeeBeanRs>();
		paoperty_fee_list_top_04 = (TextView) view.findViewById(R.id.paoperty_fee_list_top_04);
		// When paymentStatus equals PAY ("1") the paoperty_fee_list_top_04 view is hidden.
		if(PAY.equals(paymentStatus)){ paoperty_fee_list_top_04.setVisibility(View.GONE);}
		
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshlistview);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnScrollListener(
				new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the top reloads page 1 and a pull from the bottom asks for the next
				// page; without network no request is sent, so message 1 is posted after 500 ms to
				// stop the refresh animation.
				if (refreshListView.isHeaderShown()) {
					if (!PublicMethod.checkNet(getActivity())) {
						Toast.makeText(getActivity(), "网络连接不可用!", Toast.LENGTH_SHORT).show();
						myhandler.sendEmptyMessageDelayed(1, 500);
					} else {
						queryJZ(true);
					}
				} else {
					if (!PublicMethod.checkNet(getActivity())) {
						Toast.makeText(getActivity(), "网络连接不可用!", Toast.LENGTH_SHORT).show();
						myhandler.sendEmptyMessageDelayed(1, 500);
					} else {
						queryJZ(false);
					}
				}
			}

		});

		listview = refreshListView.getRefreshableView();
		listview.setDividerHeight(2);
		listview.setDivider(getResources().getDrawable(
				R.color.index_framelayout));
		propertyFeeListAdapter = new PropertyFeeListAdapter(getActivity(),
				feeListAll, paymentStatus);
		listview.setAdapter(propertyFeeListAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page 1 is reloaded every time the fragment resumes, so returning from another screen
		// shows fresh rows and resets paging.
		if (!PublicMethod.checkNet(getActivity())) {
			Toast.makeText(getActivity(), "网络连接不可用!", Toast.LENGTH_SHORT).show();
		} else {
			queryJZ(true);
		}
	}
	
	private void initEvent() {
		// Only status "0" gets the delete action; paymentStatus must be non-null here, as it is
		// compared with equals.
		if(paymentStatus.equals("0")){
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,	final int position, long id) {
					new AlertDialog.Builder(getActivity()).setMessage("是否删除该订单?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog,int which) {
								// The one subtracted maps the list position to an index in
								// feeListAll: a long press reported at position 3 deletes
								// feeListAll element 2.
								delPosition = position-1;
								RequestParams params = new RequestParams();
								params.put("token", "YOUR_API_TOKEN");
								params.put("communityDataIds",feeListAll.get(delPosition).getId());
								PublicMethod.post(getActivity(), delUrl, params, JiaoFeeFragment.this, 2);
							}
					}).setNegativeButton("取消", null).show();
					return true;
				}
				
			});
		}
	}

	/**
	 * 查询缴纳中的物业费
	 * @param isRefresh
	 */
	private void queryJZ(boolean isRefresh) {
		// Example: a refresh sets pagenum to 1, and two pull-ups after it request pages 2 and 3
		// with pageSize 10.
		if (isRefresh) {
			pagenum = 1;
		} else {
			pagenum++;
		}
		RequestParams params = new RequestParams();
		
		params.put("token", "YOUR_API_TOKEN");
		params.put("communityDataId", BaseApplication.getInstance().getRoomId());
		params.put("pager.pageNumber", pagenum);
		params.put("paymentStatus", paymentStatus);
		params.put("pager.pageSize", pageSize);
		
		PublicMethod.post(getActivity(), httpUrl, params, this, 1, false, false, null, refreshListView);
		
	}

	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		// An empty reply ends here for both message ids, so neither the list nor the delete state
		// changes.
		if (TextUtils.isEmpty(result)) {
			PublicMethod.showToast(getActivity(), "获取信息失败");
			return;
		}
	
		switch (messageid) {
		case 1:
			try {
				// The date format lets Gson parse date fields written as year-month-day
				// hour:minute:second.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				feeList = gson.fromJson(result,new TypeToken<List<FeeBeanRs>>() {}.getType());
				
				if(feeList!=null && feeList.size()>0){
					// Page 1 replaces the rows and later pages append. An empty page 1 clears the
					// rows; an empty later page only shows a toast.
					if (pagenum == 1) {
						feeListAll.clear();
					}
					feeListAll.addAll(feeList);
					propertyFeeListAdapter.notifyDataSetChanged();
				}else{
					if (pagenum != 1) {//上啦刷新，没有更多信息
						PublicMethod.showToast(getActivity(), "没有更多信息了");
					} else {
						feeListAll.clear();
						propertyFeeListAdapter.notifyDataSetChanged();
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				PublicMethod.showJsonError(getActivity());
			}
			break;
		case 2://删除
			// A reply of "0" means the delete worked: the row is removed at once and page 1 is
			// then fetched again. "114" gets its own message and any other reply is shown as the
			// toast text.
			if ("0".equals(result)) {
				PublicMethod.showToast(getActivity(), "删除成功");
				feeListAll.remove(delPosition);
				propertyFeeListAdapter.notifyDataSetChanged();
				queryJZ(true);
			}else {
				if ("114".equals(result)) {
					PublicMethod.showToast(getActivity(), "已付款，删不了！");
				}else {
					PublicMethod.showToast(getActivity(), result);
				}
			}
			break;
		}
	}

	// Finishes the pull-to-refresh animation when no request was sent
	Handler myhandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				refreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	
}
