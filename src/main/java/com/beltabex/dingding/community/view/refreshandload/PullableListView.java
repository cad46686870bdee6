/*
 * Tells an enclosing pull-to-refresh layout whether this list is scrolled fully to its top or its
 * bottom.
 */
package com.beltabex.dingding.community.view.refreshandload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可在PullToRefreshLayout中下拉刷新/上拉加载的ListView
 */
public class PullableListView extends ListView {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @return 是否滑到顶部(可下拉)
	 */
	boolean canPullDown() {
		// && binds tighter than ||, so an empty list always counts as at the top. Otherwise the
		// first row must be on screen with its top edge not above the list.
		return getCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
	}

	/**
	 * @return 是否滑到底部(可上拉)
	 */
	boolean canPullUp() {
		if (getCount() == 0 || getLastVisiblePosition() != getCount() - 1) {
			return false;
		}
		// The last row must be on screen and its bottom must not reach past the list's measured
		// height.
		return getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight();
	}
}
