package com.beltabex.dingding.community.view.zlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可侧滑的列表项: 第一个子View为底部(如删除按钮),最后一个子View为表层;
 * 横向拖动表层露出底部,点击/长按转交给所在的列表
 */
public class ZSwipeItem extends FrameLayout {

	private ShowMode mShowMode = ShowMode.PullOut;
	private DragEdge mDragEdge = DragEdge.Right;
	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private final int mTouchSlop, mMinFling;
	private final VelocityTracker mVelocity = VelocityTracker.obtain();
	private int mOffset, mStartOffset;
	private boolean mOpen, mDragging, mLongPressed;
	private float mDownX, mDownY;

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			mLongPressed = true;
			AdapterView<?> av = getAdapterView();
			int p = av == null ? AdapterView.INVALID_POSITION : av.getPositionForView(ZSwipeItem.this);
			if (p != AdapterView.INVALID_POSITION && av.getOnItemLongClickListener() != null) {
				av.getOnItemLongClickListener().onItemLongClick(av, ZSwipeItem.this, p, av.getItemIdAtPosition(p));
			}
		}
	};

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
	}

	public void setShowMode(ShowMode mode) {
		mShowMode = mode;
		requestLayout();
	}

	public void setDragEdge(DragEdge edge) {
		mDragEdge = edge;
		requestLayout();
	}

	public void addSwipeListener(SwipeListener l) {
		mListeners.add(l);
	}

	private int openOffset() {
		int w = getChildAt(0).getMeasuredWidth();
		return mDragEdge == DragEdge.Left ? w : -w;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutChildren();
	}

	private void layoutChildren() {
		if (getChildCount() < 2) {
			return;
		}
		View bottom = getChildAt(0);
		int w = getWidth(), h = getHeight(), bw = bottom.getMeasuredWidth();
		getChildAt(getChildCount() - 1).layout(mOffset, 0, mOffset + w, h);
		boolean left = mDragEdge == DragEdge.Left;
		if (mShowMode == ShowMode.PullOut) {
			int x = left ? mOffset - bw : mOffset + w;
			bottom.layout(x, 0, x + bw, h);
		} else {
			int x = left ? 0 : w - bw;
			bottom.layout(x, 0, x + bw, h);
		}
	}

	private void setOffset(int offset) {
		mOffset = offset;
		layoutChildren();
		View surface = getChildAt(getChildCount() - 1);
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onUpdate(this, surface.getLeft(), surface.getTop());
		}
	}

	private void settle(boolean open) {
		setOffset(open ? openOffset() : 0);
		mOpen = open;
		for (int i = 0; i < mListeners.size(); i++) {
			if (open) {
				mListeners.get(i).onOpen(this);
			} else {
				mListeners.get(i).onClose(this);
			}
		}
	}

	void close() {
		if (mOpen) {
			for (int i = 0; i < mListeners.size(); i++) {
				mListeners.get(i).onStartClose(this);
			}
		}
		settle(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mVelocity.clear();
		}
		mVelocity.addMovement(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mStartOffset = mOffset;
		mDragging = false;
		mLongPressed = false;
	}

	private boolean checkDrag(MotionEvent ev) {
		if (!mDragging && getChildCount() > 1 && (mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right)) {
			float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mDragging = true;
				removeCallbacks(mLongPress);
				getParent().requestDisallowInterceptTouchEvent(true);
				for (int i = 0; i < mListeners.size(); i++) {
					if (mOpen) {
						mListeners.get(i).onStartClose(this);
					} else {
						mListeners.get(i).onStartOpen(this);
					}
				}
			}
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			return checkDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkDrag(ev)) {
				int open = openOffset();
				int o = mStartOffset + (int) (ev.getX() - mDownX);
				setOffset(open < 0 ? Math.max(open, Math.min(0, o)) : Math.min(open, Math.max(0, o)));
			} else if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				removeCallbacks(mLongPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mDragging) {
				release();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mLongPressed) {
				performAdapterItemClick();
			}
			break;
		}
		return true;
	}

	private void release() {
		mDragging = false;
		mVelocity.computeCurrentVelocity(1000);
		float xvel = mVelocity.getXVelocity(), yvel = mVelocity.getYVelocity();
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onHandRelease(this, xvel, yvel);
		}
		int open = openOffset();
		if (Math.abs(xvel) > mMinFling) {
			settle((xvel < 0) == (open < 0));
		} else {
			settle(Math.abs(mOffset) > Math.abs(open) / 2);
		}
	}

	private AdapterView<?> getAdapterView() {
		ViewParent p = getParent();
		while (p instanceof View) {
			if (p instanceof AdapterView) {
				return (AdapterView<?>) p;
			}
			p = p.getParent();
		}
		return null;
	}

	private void performAdapterItemClick() {
		AdapterView<?> av = getAdapterView();
		int p = av == null ? AdapterView.INVALID_POSITION : av.getPositionForView(this);
		if (p != AdapterView.INVALID_POSITION) {
			av.performItemClick(this, p, av.getItemIdAtPosition(p));
		}
	}
}
