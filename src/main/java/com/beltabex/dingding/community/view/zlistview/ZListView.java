/*
 * Adds pull-to-refresh and load-more to a ListView. A header row grows in height while the user
 * drags down at the top. A footer label is either tapped or dragged up past a threshold.
 * onTouchEvent follows raw finger movement, resizes the header or adds up an upward pull, and on
 * release decides whether to call the listener's onRefresh or onLoadMore. The refreshing and
 * loading flags block a second request until the owner calls stopRefresh or stopLoadMore.
 */
package com.beltabex.dingding.community.view.zlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表; 位置0固定为刷新头部
 */
public class ZListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this, so the header grows at about 1/1.8 of the drag: a 90 px
	 * move adds 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;

	private final TextView mHeaderText, mFooterText;
	private final int mTrigger;
	private IXListViewListener mListener;
	/**
	 * Holds the last raw Y of the finger. A value of -1 means no gesture is being tracked, and up
	 * or cancel sets it back to -1.
	 */
	private float mLastY = -1;
	/**
	 * Holds the upward pull at the end of the list, in pixels. It is never negative and is set
	 * back to 0 on every release.
	 */
	private float mPullUp;
	private boolean mPullRefreshing, mPullLoading, mEnablePullLoad;

	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The header height or the upward pull must exceed this distance to trigger an action. It
		// is 60 dp scaled by display density, so 180 px at density 3.
		mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		// The header starts at height 0, so it stays invisible until a drag sets its height.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added as the only header and not selectable, so it sits at adapter position 0.
		// getFirstVisiblePosition()==0 therefore means the header is on screen.
		addHeaderView(header, null, false);
		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		// Vertical padding is a quarter of the trigger distance, which is 15 dp on each side.
		mFooterText.setPadding(0, mTrigger / 4, 0, mTrigger / 4);
		mFooterText.setVisibility(GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		// Collapses the header at once, with no animation back to height 0.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterText.setText("查看更多");
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so an upward drag can shrink the header but never give it a negative
		// height.
		mHeaderText.getLayoutParams().height = Math.max(0, height);
		mHeaderText.requestLayout();
	}

	private void startLoadMore() {
		// Guards both the tap path and the release path, so a disabled or already running load
		// never reaches the listener again.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no down was recorded, the first event of the gesture becomes the reference, so dy is
		// never measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header sizing takes priority over load-more. It applies when position 0 is visible,
			// no refresh is running, and either the header is already open or the finger moves
			// down. An upward move on an open header therefore shrinks it.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing && (getHeaderHeight() > 0 || dy > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + dy / OFFSET_RATIO));
				mHeaderText.setText(getHeaderHeight() > mTrigger ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned to the header while the header is being resized.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mPullUp > 0 || dy < 0)) {
				// dy is negative when the finger moves up, so subtracting it grows mPullUp: dy=-36
				// adds 20.
				mPullUp = Math.max(0, mPullUp - dy / OFFSET_RATIO);
				mFooterText.setText(mPullUp > mTrigger ? "松开载入更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release past the trigger starts a refresh and holds the header at exactly
			// mTrigger. A shorter pull snaps the header shut.
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mTrigger) {
					mPullRefreshing = true;
					setHeaderHeight(mTrigger);
					mHeaderText.setText("正在刷新...");
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// startLoadMore checks the enable and loading flags itself. After a short pull, only
			// the footer label is restored.
			if (mPullUp > mTrigger) {
				startLoadMore();
			} else if (mEnablePullLoad && !mPullLoading) {
				mFooterText.setText("查看更多");
			}
			mPullUp = 0;
			break;
		}
		// Always passes the event on, so normal ListView scrolling and item clicks still work
		// alongside the pull handling.
		return super.onTouchEvent(ev);
	}
}
