/*
 * Turns a vertical LinearLayout into a pull-to-refresh wrapper. A header with zero height is added
 * in the constructor, so it is child 0 and the inflated content becomes child 1. The intercept
 * step claims a downward drag past the touch slop once the content can't scroll up, and
 * onTouchEvent sizes the header from that drag. Releasing past the trigger sets mRefreshing and
 * calls the listener; onComplete clears the flag and collapses the header.
 */
package com.beltabex.dingding.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新容器: 内容(ScrollView)在顶部时下拉露出头部,松开超过阈值即刷新
 */
public class PullToFreshContainer extends LinearLayout {

	public interface OnContainerRefreshListener {
		void onContainerRefresh();
	}

	private final TextView mHeader;
	private final int mTrigger;
	private final int mTouchSlop;
	private OnContainerRefreshListener mListener;
	private boolean mRefreshing;
	private float mDownY;
	private String mLastUpdate = "";

	public PullToFreshContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The trigger is 60dp, for example 180 px at density 3.
		mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnRefreshListener(OnContainerRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 结束刷新并收起头部,任何时候调用都安全
	 */
	public void onComplete() {
		// Only a real refresh updates the time suffix, so calling this while idle just collapses
		// the header.
		if (mRefreshing) {
			mLastUpdate = "\n最后更新: " + new SimpleDateFormat("HH:mm").format(new Date());
		}
		mRefreshing = false;
		setHeaderHeight(0);
	}

	private int getHeaderHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = Math.max(0, height);
		mHeader.requestLayout();
	}

	private boolean contentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		// With no content child the view counts as being at the top; canScrollVertically(-1) is
		// false once the content is already at its top.
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// mDownY must be recorded here, because after interception onTouchEvent sees only the
			// later events.
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return !mRefreshing && ev.getY() - mDownY > mTouchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, touches are refused and the header stays at the trigger height until
		// onComplete is called.
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header gets half the finger distance, so a 300 px drag gives 150 px; an upward
			// drag is clamped to 0 in setHeaderHeight.
			setHeaderHeight((int) ((ev.getY() - mDownY) / 2));
			mHeader.setText((getHeaderHeight() >= mTrigger ? "松开立即刷新" : "下拉刷新") + mLastUpdate);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getHeaderHeight() >= mTrigger) {
				mRefreshing = true;
				setHeaderHeight(mTrigger);
				mHeader.setText("正在刷新..." + mLastUpdate);
				if (mListener != null) {
					mListener.onContainerRefresh();
				}
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return true;
	}
}
