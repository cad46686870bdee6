// Stand-in for Android-PullToRefresh (handmark) PullToRefreshBase: a LinearLayout around one refreshable view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two modes here, while the library's Mode also has DISABLED, PULL_FROM_END and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** One loading row: its labels (0 last updated, 1 pull, 2 release, 3 refreshing) and the row view. */
	class Labels implements ILoadingLayout {
		final CharSequence[] texts;
		final FrameLayout box = new FrameLayout(getContext());
		final TextView text = new TextView(getContext());
		int state;

		Labels(String pull, String release, String refreshing) {
			texts = new CharSequence[] { null, pull, release, refreshing };
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad, pad, pad);
			text.setGravity(Gravity.CENTER);
			text.setVisibility(View.GONE);
			box.addView(text);
		}

		void set(int s) {
			state = s;
			text.setVisibility(s == 0 ? View.GONE : View.VISIBLE);
			if (s > 0)
				text.setText(texts[0] == null ? texts[s] : texts[s] + "\n" + texts[0]);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			texts[0] = label;
			set(state);
		}

		public void setPullLabel(CharSequence label) {
			texts[1] = label;
			set(state);
		}

		public void setReleaseLabel(CharSequence label) {
			texts[2] = label;
			set(state);
		}

		public void setRefreshingLabel(CharSequence label) {
			texts[3] = label;
			set(state);
		}
	}

	final Labels mStart = new Labels("下拉刷新", "松开刷新", "正在刷新...");
	final Labels mEnd = new Labels("上拉加载更多", "松开加载更多", "正在加载...");
	final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	boolean mRefreshing;
	private boolean mHeaderShown;
	private Labels mDrag;
	private float mDownY;
	private final int mSlop;
	private final int mThreshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Any ptrMode attribute selects BOTH here, whatever its value, whereas the library maps
		// each ptrMode value to its own Mode.
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if ("ptrMode".equals(attrs.getAttributeName(i)))
				mMode = Mode.BOTH;// attrs.xml: ptrMode has only "both"
		}
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
		mListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
		mListener = null;
	}

	/** True while (or after) a refresh started from the header, false for one started from the footer. */
	public final boolean isHeaderShown() {
		return mHeaderShown;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		if (!includeStart)
			return mEnd;
		if (!includeEnd)
			return mStart;
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence l) {
				mStart.setLastUpdatedLabel(l);
				mEnd.setLastUpdatedLabel(l);
			}

			public void setPullLabel(CharSequence l) {
				mStart.setPullLabel(l);
				mEnd.setPullLabel(l);
			}

			public void setRefreshingLabel(CharSequence l) {
				mStart.setRefreshingLabel(l);
				mEnd.setRefreshingLabel(l);
			}

			public void setReleaseLabel(CharSequence l) {
				mStart.setReleaseLabel(l);
				mEnd.setReleaseLabel(l);
			}
		};
	}

	/**
	 * Both label rows are hidden at once here, while the library scrolls the header or footer back
	 * out of view with an animation.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mStart.set(0);
		mEnd.set(0);
	}

	void refresh(boolean fromStart) {
		mRefreshing = true;
		mHeaderShown = fromStart;
		(fromStart ? mStart : mEnd).set(3);
		if (mListener != null) {
			mListener.onRefresh(this);
		} else if (mListener2 != null) {
			if (fromStart)
				mListener2.onPullDownToRefresh(this);
			else
				mListener2.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}

	/**
	 * Dragging here only switches the label text between pull and release, while the library also
	 * scrolls the header or footer into view as the finger moves.
	 */
	private boolean track(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDrag = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDrag == null && !mRefreshing) {
				if (dy > mSlop && isReadyForPullStart())
					mDrag = mStart;
				else if (-dy > mSlop && mMode == Mode.BOTH && isReadyForPullEnd())
					mDrag = mEnd;
			}
			if (mDrag != null)
				mDrag.set(Math.abs(dy) > mThreshold ? 2 : 1);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDrag != null) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > mThreshold)
					refresh(mDrag == mStart);
				else
					mDrag.set(0);
			}
			mDrag = null;
			break;
		}
		return mDrag != null;
	}
}
