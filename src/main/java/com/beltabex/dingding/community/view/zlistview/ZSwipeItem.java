/*
 * Turns a two-child FrameLayout into a swipeable row. Child 1 covers the full width and child 0
 * sits just past its right edge; both shift left by mOffset, which runs from 0 (closed) to minus
 * child 0's width (open). Touches are first watched in onInterceptTouchEvent. Once horizontal
 * travel passes the touch slop, the row claims the gesture, follows the finger, and on release
 * settles open or closed by fling speed or by position. A tap or long press that never becomes a
 * drag is forwarded to the enclosing AdapterView as an item click or long click.
 */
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
 * 可侧滑的列表项: 第一个子View为底部(如删除按钮),第二个为表层;
 * 横向拖动表层露出底部,点击/长按转交给所在的列表
 */
public class ZSwipeItem extends FrameLayout {

	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private final int mTouchSlop, mMinFling;
	/**
	 * Obtained once and fed every event in dispatchTouchEvent, so the velocity also covers events
	 * that the children consumed.
	 */
	private final VelocityTracker mVelocity = VelocityTracker.obtain();
	/**
	 * mOffset is the current left shift of both children. mStartOffset is its value at the down
	 * event, so a drag is measured from wherever the row already was.
	 */
	private int mOffset, mStartOffset;
	/**
	 * mLongPressed stops the up event from also firing a click after the long-press callback has
	 * run.
	 */
	private boolean mOpen, mDragging, mLongPressed;
	private float mDownX, mDownY;

	/**
	 * Posted on down, and cancelled by a drag, by a vertical move past the slop, or by the end of
	 * the gesture. It finds this row's position through the AdapterView and calls the long-click
	 * listener directly if one is set.
	 */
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
	}

	public void setDragEdge(DragEdge edge) {
	}

	public void addSwipeListener(SwipeListener l) {
		mListeners.add(l);
	}

	/**
	 * Gives the open position, which is the negative width of child 0. Opening therefore slides
	 * everything left by exactly the hidden layer's width: an 80 px button gives -80.
	 */
	private int openOffset() {
		return -getChildAt(0).getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Lays the children out again after the FrameLayout pass, which would otherwise place both
		// at their gravity positions and undo the current offset.
		layoutChildren();
	}

	private void layoutChildren() {
		View bottom = getChildAt(0);
		int w = getWidth(), h = getHeight();
		// Child 1 gets the full row width and child 0 sits directly to its right, so at offset 0
		// child 0 lies outside the row's bounds.
		getChildAt(1).layout(mOffset, 0, mOffset + w, h);
		bottom.layout(mOffset + w, 0, mOffset + w + bottom.getMeasuredWidth(), h);
	}

	private void setOffset(int offset) {
		mOffset = offset;
		layoutChildren();
	}

	/**
	 * Jumps straight to the end position with no animation, then tells every listener. The
	 * adapter's onClose removes this row from its open set even if the row was already closed.
	 */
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
		settle(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Clears the tracker when a new gesture starts, so release() measures only this gesture's
		// motion.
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
		if (!mDragging) {
			float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
			// Horizontal travel must exceed the touch slop and also exceed vertical travel. With a
			// slop of 8, dx=12 and dy=5 starts a drag, but dx=12 and dy=15 does not.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mDragging = true;
				removeCallbacks(mLongPress);
				// Asks the parent chain not to intercept later moves, so the list cannot start
				// scrolling vertically in the middle of a swipe.
				getParent().requestDisallowInterceptTouchEvent(true);
				// Sends onStartOpen only when the drag starts from a closed row. The adapter
				// reacts by closing every other open row.
				for (int i = 0; !mOpen && i < mListeners.size(); i++) {
					mListeners.get(i).onStartOpen(this);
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
			// Records the down but does not take the gesture, so children such as buttons still
			// receive taps. Only a move that passes checkDrag takes the gesture from them.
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
			// This code runs when no child took the down, so the row handles the gesture itself
			// and arms the long press.
			postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkDrag(ev)) {
				// The new offset is the start offset plus finger travel, clamped to the range from
				// openOffset() to 0. A start of 0, travel of -120 and an 80 px child 0 give -80.
				setOffset(Math.max(openOffset(), Math.min(0, mStartOffset + (int) (ev.getX() - mDownX))));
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
		// Returns true so this view keeps receiving the rest of the gesture after the down.
		return true;
	}

	private void release() {
		mDragging = false;
		// Computes velocity in pixels per second.
		mVelocity.computeCurrentVelocity(1000);
		float xvel = mVelocity.getXVelocity();
		// A fling faster than the system minimum decides by direction: leftward (negative) opens
		// and rightward closes. Otherwise the row opens only if dragged past half the hidden
		// width. With width 80, the half point is -40, so an offset of -50 opens and -30 closes.
		if (Math.abs(xvel) > mMinFling) {
			settle(xvel < 0);
		} else {
			settle(mOffset < openOffset() / 2);
		}
	}

	private AdapterView<?> getAdapterView() {
		ViewParent p = getParent();
		// Walks up through the parents, past any wrapping layouts, until it finds an AdapterView.
		// Returns null if the row is not inside one.
		while (p instanceof View) {
			if (p instanceof AdapterView) {
				return (AdapterView<?>) p;
			}
			p = p.getParent();
		}
		return null;
	}

	/**
	 * Uses the AdapterView's performItemClick, so its item click listener receives the usual
	 * position and id. An INVALID_POSITION skips the call.
	 */
	private void performAdapterItemClick() {
		AdapterView<?> av = getAdapterView();
		int p = av == null ? AdapterView.INVALID_POSITION : av.getPositionForView(this);
		if (p != AdapterView.INVALID_POSITION) {
			av.performItemClick(this, p, av.getItemIdAtPosition(p));
		}
	}
}
