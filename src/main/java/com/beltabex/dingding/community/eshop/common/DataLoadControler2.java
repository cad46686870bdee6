/*
 * Drives a pull-to-refresh list: it posts page requests through PublicMethod.post, parses each
 * reply with a DataHolder2 and writes the items into the list behind the adapter. refreshLoadData
 * (also reached from a pull-down and from the state box's reload request) asks for the first page,
 * and onPullUpToRefresh asks for the next. Both register this object as the callback with message
 * id 1, so every reply comes back through dealResult. There loadDataType decides whether the list
 * is replaced or extended, and pageNum tracks the page last asked for. When the holder's params
 * contain neither "categoryId" nor "pager.keyword", the holder's hot-goods URL and params are sent
 * instead, and DataStateBox2 shows loading, empty or hidden states around the list.
 */
package com.beltabex.dingding.community.eshop.common;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.beltabex.dingding.community.callback.DealResponseCallback;
import com.beltabex.dingding.community.eshop.ui.DataStateBox2;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * 主要用于app 刷新控制器
 */
public class DataLoadControler2<T> implements DataStateBox2.DataStateBoxListener, PullToRefreshBase.OnRefreshListener2<ListView>, DealResponseCallback{
	/**
	 * The constant Load state of normal.
	 */
	private final static int LOAD_DATA_TYPE_NORMAL = 0;
	
	/**
	 * The constant Load state of loadmore.
	 */
	private final static int LOAD_DATA_TYPE_LOADMORE = 1;

	/**
	 * Decides whether dealResult replaces the list (NORMAL) or appends to it (LOADMORE). A pull-up
	 * sets LOADMORE; a pull-down or any other reload through refreshLoadData sets NORMAL.
	 */
	private int loadDataType = LOAD_DATA_TYPE_NORMAL;
	/**
	 * Page last requested: refreshLoadData resets it to 1, each pull-up adds one, and a reply with
	 * no items takes one away. Example: after a refresh it is 1, a pull-up makes it 2, an empty
	 * reply returns it to 1, and the next pull-up asks for page 2 again.
	 */
	private int pageNum = 0;
	/**
	 * Cleared when a reply brings no items and set back to true by refreshLoadData.
	 */
	private boolean hasMoreData = true;

	/**
	 * The Refresh view.
	 */
	private PullToRefreshListView mRefreshView;
	/**
	 * The State view.
	 */
	private DataStateBox2 mStateView;

	/**
	 * The Adapter.
	 */
	private BaseAdapter mAdapter;
	/**
	 * The list the adapter reads from; it is cleared and appended to here before
	 * notifyDataSetChanged, and mAdapter.getCount() then picks the state view, so it has to be the
	 * adapter's own list.
	 */
	private List<T> mAdapterData;

	/**
	 * The Data holder.
	 */
	private DataHolder2<T> mDataHolder;
	/**
	 * Taken from the state view; used to post requests and to format the pull-down label.
	 */
	private Context mContext;

	private int mPerRequestLength;
	
	
	public DataLoadControler2(PullToRefreshListView refreshView, DataStateBox2 stateView,
							  BaseAdapter adapter, List<T> adapterData, DataHolder2<T> holder, int perRequestLength) {

		mRefreshView = refreshView;
		mStateView = stateView;
		mAdapter = adapter;
		mAdapterData = adapterData;
		mDataHolder = holder;

		// The context comes from the state view, so stateView must not be null.
		mContext = mStateView.getContext();
		mPerRequestLength = perRequestLength;
		
		// Registering this as both listeners routes the state box's reload request and both pull
		// gestures into this controller.
		mStateView.setDataStateBoxListener(this);
		mRefreshView.setOnRefreshListener(this);
		
		initIndicator();
	}
	
	/**
	 * 开始加载数据
	 */
	public void startLoadData() {
		// Goes through the default path, so any items already shown stay until the first reply
		// replaces them.
		refreshLoadData();
	}
	
	/**
	 * 保留原有数据重新load
	 */
	public void refreshLoadData() {
		// Keeps the current items visible while loading; they are replaced when the reply arrives,
		// because loadDataType is NORMAL.
		refreshLoadData(true);
	}
	
	/**
	 * 重新加载数据
	 * 
	 * @param keepOldOnLoadFinish
	 */
	public void refreshLoadData(boolean keepOldOnLoadFinish){
		/**
		 * 如果加载完成后不保留原有数据，就清空原有数据
		 */
		if(!keepOldOnLoadFinish){
			// Emptying the list first makes the count check below see zero, so the full loading
			// state is shown instead of only the pull indicator.
			mAdapterData.clear();
		}

		// The loading state covers the screen only when nothing is listed; otherwise the old rows
		// stay visible during the request.
		if(mAdapter.getCount() == 0){
			mStateView.setState(DataStateBox2.State.INIT_LOADING);
		}

		String url = (String) mDataHolder.getRefreshUrlAndParam().get("url");
		RequestParams params = (RequestParams)mDataHolder.getRefreshUrlAndParam().get("params");
		// The category test works on the text of params.toString(), so the key names match
		// anywhere in it; a null params throws there and is caught, which sends no request but
		// still resets the fields below.
		try {
			//没有分类和关键字时，改用热门商品的接口
			if(params.toString().indexOf("categoryId") == -1 && params.toString().indexOf("pager.keyword") == -1){
				RequestParams paramsDefault =(RequestParams)mDataHolder.getHotGoodsRefreshUrlAndParam().get("params");
				String urlDefault = (String) mDataHolder.getHotGoodsRefreshUrlAndParam().get("url");
				// Message id 1 is the only one dealResult handles.
				PublicMethod.post(mContext, urlDefault, paramsDefault, this, 1, false, false, null);
			}else{
				PublicMethod.post(mContext, url, params, this, 1, false, false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reset after posting, so the next pull-up asks for page 2 and a NORMAL reply replaces the
		// list.
		pageNum = 1;
		hasMoreData = true;
		loadDataType = LOAD_DATA_TYPE_NORMAL;
	}
	
	@Override
	public void dealResult(int messageid, String result) {
		// A null result, or one the holder rejects with a BadStateCodeException, is treated like an
		// empty page.
		switch (messageid) {
		case 1:
			List<T> dList = null;
			if(result != null){
				try {
					dList = mDataHolder.handlerParseData(result);
				} catch (BadStateCodeException e) {
					e.printStackTrace();
				}
			}
			switch (loadDataType) {
			case LOAD_DATA_TYPE_NORMAL:
				// A NORMAL reply discards the old items first; a LOADMORE reply skips this and
				// appends.
				mAdapterData.clear();
				break;
			}
			if (null != dList && dList.size() > 0) {
				mAdapterData.addAll(dList);
			} else {
				// An empty page marks the end and undoes the page step made by the pull-up.
				hasMoreData = false;
				pageNum--;
			}
			mAdapter.notifyDataSetChanged();
			// HIDE uncovers the list whenever any row exists; EMPTY_DATA is shown only when the
			// adapter is empty.
			if(mAdapter.getCount() > 0) {
				mStateView.setState(DataStateBox2.State.HIDE);
			}else{
				mStateView.setState(DataStateBox2.State.EMPTY_DATA);
			}
			// Ends the pull animation whichever direction started the request.
			mRefreshView.onRefreshComplete();
			break;

		default:
			break;
		}
	}

	@Override
	public void dealResultWithStringParam(int messageid, String param,
			String result) {
		
	}

	@Override
	public void onRequestReloadData(DataStateBox2.State curState, DataStateBox2 v) {
		refreshLoadData();
	}
	
	/**
	 * Unchecked error a DataHolder2 parser throws for a bad response state code; dealResult
	 * catches it and handles the reply like an empty page. The no-argument form stores -1.
	 */
	public static class BadStateCodeException extends RuntimeException {

		private static final long serialVersionUID = 3306127002240330803L;

		private int stateCode;

		public BadStateCodeException(int stateCode) {
			super();
			this.stateCode = stateCode;
		}

		public BadStateCodeException() {
			this(-1);
		}

		public int getStateCode() {
			return stateCode;
		}
	}

	/**
	 * Supplies request targets as maps read by the keys "url" and "params", and turns a response
	 * string into items.
	 */
	public interface DataHolder2<T> {

		/**
		 * Handler parse data list.
		 *
		 * @param responseString the response string
		 * @return the list
		 * @throws BadStateCodeException the bad state code exception throw it if response state code is bad
		 */
		public List<T> handlerParseData(String responseString)
				throws BadStateCodeException;

		public Map<String, Object> getRefreshUrlAndParam();

		public Map<String, Object> getLoadMoreUrlAndParam(int nextPageNum);
		
		public Map<String, Object> getHotGoodsRefreshUrlAndParam();
		
		public Map<String, Object> getHotGoodsLoadMoreUrlAndParam(int nextPageNum);
    }
	
	/**
	 * The type Get data task.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			List<T> dList = null;
			
			dList = mDataHolder.handlerParseData("123");
			
			if (null != dList && dList.size() > 0) {
				mAdapterData.addAll(dList);
			} else {
				hasMoreData = false;
				pageNum--;
			}
			mAdapter.notifyDataSetChanged();

			if(mAdapter.getCount() > 0) {
				mStateView.setState(DataStateBox2.State.HIDE);
			}else{
				mStateView.setState(DataStateBox2.State.EMPTY_DATA);
			}
			
			mRefreshView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Abbreviated current date and time, shown as the last-updated text in the pull-down
		// header.
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
		
		loadDataType = LOAD_DATA_TYPE_NORMAL;
		refreshLoadData();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {

		// Incremented before the request is built, so the holder is given the page being fetched;
		// an empty reply takes it back.
		pageNum++;

		loadDataType = LOAD_DATA_TYPE_LOADMORE;

		String url = (String) mDataHolder.getLoadMoreUrlAndParam(pageNum).get("url");
		RequestParams params = (RequestParams)mDataHolder.getLoadMoreUrlAndParam(pageNum).get("params");
		try {
			//没有分类和关键字时，改用热门商品的接口
			if(params.toString().indexOf("categoryId") == -1 && params.toString().indexOf("pager.keyword") == -1){
				// On this path the params come from the hot-goods load-more map for pageNum, while
				// the URL is read from getHotGoodsRefreshUrlAndParam.
				RequestParams paramsDefault =(RequestParams)mDataHolder.getHotGoodsLoadMoreUrlAndParam(pageNum).get("params");
				String urlDefault = (String) mDataHolder.getHotGoodsRefreshUrlAndParam().get("url");
				PublicMethod.post(mContext, urlDefault, paramsDefault, this, 1, false, false, null);
			}else{
				PublicMethod.post(mContext, url, params, this, 1, false, false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initIndicator() {
		// The (true, false) proxy labels the pull-down header; the (false, true) proxy below
		// labels the pull-up footer.
		ILoadingLayout startLabels = mRefreshView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("请稍等正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开自动刷新");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = mRefreshView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("加载更多数据...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载数据...");// 加载时
		endLabels.setReleaseLabel("松开加载完成...");// 上拉达到一定距离时，显示的提示
	
	}
	
}
