// Stand-in for Android-PullToRefresh (handmark) PullToRefreshListView: a ListView with one header row at position 0.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private AbsListView.OnScrollListener mScrollListener;
	private OnLastItemVisibleListener mLastItemListener;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		lv.addHeaderView(mStart.box, null, false);
		lv.addFooterView(mEnd.box, null, false);
		lv.setOnScrollListener(this);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		return lv.getFirstVisiblePosition() == 0
				&& (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		int n = lv.getChildCount();
		return n == 0 || lv.getLastVisiblePosition() >= lv.getCount() - 1
				&& lv.getChildAt(n - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	@Override
	void refresh(boolean fromStart) {
		super.refresh(fromStart);
		if (!fromStart)
			mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mLastItemListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		mLastItemVisible = total > 0 && first + visible >= total - 1;
		if (mScrollListener != null)
			mScrollListener.onScroll(view, first, visible, total);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == SCROLL_STATE_IDLE && mLastItemVisible) {
			if (mLastItemListener != null)
				mLastItemListener.onLastItemVisible();
			// Unlike the library, which only calls the last-item listener, an idle scroll onto the
			// last row in Mode.BOTH also starts an end refresh here.
			if (!mRefreshing && getMode() == Mode.BOTH)
				refresh(false);
		}
		if (mScrollListener != null)
			mScrollListener.onScrollStateChanged(view, state);
	}
}
