/*
 * Adds a head bar and a foot bar around the first inflated child, a PullableListView, and offsets
 * all three by the pull distance during layout. dispatchTouchEvent sees drags before the children
 * do and, only in INIT, adds half the finger movement to a down or up pull. Releasing past 60dp
 * enters REFRESHING or LOADING and calls the listener. The listener must then call refreshFinish
 * or loadmoreFinish, which shows the result and returns to INIT a second later.
 */
package com.beltabex.dingding.community.view.refreshandload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局, 内容为其中的PullableListView
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int INIT = 0, REFRESHING = 1, LOADING = 2, DONE = 3;
	private static final float RATIO = 2f;

	private TextView mHead, mFoot;
	private PullableListView mContent;
	private final int mDist;
	private OnRefreshListener mListener;
	private int mState = INIT;
	private float mLastY, mPullDownY, mPullUpY;

	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			mState = INIT;
			mPullDownY = 0;
			mPullUpY = 0;
			requestLayout();
		}
	};

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDist = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list must be the first XML child; the bars are added after it, so child 0 stays the
		// list.
		mContent = (PullableListView) getChildAt(0);
		mHead = addBar();
		mFoot = addBar();
	}

	private TextView addBar() {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, mDist));
		return bar;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * @param result 0 成功, 1 失败, 2 完成且无数据
	 */
	public void refreshFinish(int result) {
		mHead.setText(result == 0 ? "刷新成功" : result == 1 ? "刷新失败" : "没有更多数据了");
		finish();
	}

	/**
	 * @param result 0 成功, 1 失败, 2 完成且无数据
	 */
	public void loadmoreFinish(int result) {
		mFoot.setText(result == 0 ? "加载成功" : result == 1 ? "加载失败" : "没有更多数据了");
		finish();
	}

	private void finish() {
		mState = DONE;
		postDelayed(mHide, 1000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The movement is halved, so the bar follows at half the finger speed: a 120 px drag
			// moves it 60 px.
			float dy = (ev.getY() - mLastY) / RATIO;
			mLastY = ev.getY();
			if (mState != INIT) {
				break;
			}
			// An active pull continues in either direction until it returns to 0; a new pull
			// starts only when the other pull is 0 and the list can move that way.
			if (mPullDownY > 0 || mPullUpY == 0 && dy > 0 && mContent.canPullDown()) {
				mPullDownY = Math.max(0, mPullDownY + dy);
				mHead.setText(mPullDownY >= mDist ? "释放立即刷新" : "下拉刷新");
			} else if (mPullUpY > 0 || dy < 0 && mContent.canPullUp()) {
				mPullUpY = Math.max(0, mPullUpY - dy);
				mFoot.setText(mPullUpY >= mDist ? "释放立即加载" : "上拉加载更多");
			} else {
				break;
			}
			requestLayout();
			// Once a pull is active the child receives a cancel instead of the move, so the list
			// neither scrolls nor keeps an item pressed.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState != INIT) {
				break;
			}
			if (mPullDownY >= mDist) {
				mState = REFRESHING;
				// The pull snaps to exactly one bar height, so the bar stays fully visible while
				// the listener works.
				mPullDownY = mDist;
				mHead.setText("正在刷新...");
				mListener.onRefresh(this);
			} else if (mPullUpY >= mDist) {
				mState = LOADING;
				mPullUpY = mDist;
				mFoot.setText("正在加载...");
				mListener.onLoadMore(this);
			} else {
				mPullDownY = 0;
				mPullUpY = 0;
			}
			requestLayout();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A down pull is positive and an up pull negative: 60 px down puts the list at 60 with the
		// head bar at 0 to 60, while 60 px up lifts the list and shows the foot bar below it.
		int offset = (int) (mPullDownY - mPullUpY);
		View c = mContent;
		c.layout(0, offset, c.getMeasuredWidth(), offset + c.getMeasuredHeight());
		mHead.layout(0, offset - mDist, getWidth(), offset);
		mFoot.layout(0, c.getBottom(), getWidth(), c.getBottom() + mDist);
	}
}
