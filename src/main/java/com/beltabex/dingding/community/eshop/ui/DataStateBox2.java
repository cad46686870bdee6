/*
 * Overlay that covers a list with one of three states: a spinner with a loading message, a
 * tap-to-reload message, or nothing. setState drives the whole view. It stores the state, removes
 * the overlay for HIDE, and shows the spinner only while loading. Taps reach the listener only in
 * EMPTY_DATA, with the current state and the box, so a DataStateBoxListener must be set before
 * that state is shown.
 */
package com.beltabex.dingding.community.eshop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表数据状态遮罩: 加载中、无数据(点击重新加载)、隐藏
 */
public class DataStateBox2 extends FrameLayout {

	public enum State {
		INIT_LOADING, HIDE, EMPTY_DATA
	}

	public interface DataStateBoxListener {
		void onRequestReloadData(State curState, DataStateBox2 v);
	}

	private final ProgressBar mProgress;
	private final TextView mText;
	private State mState = State.HIDE;
	private DataStateBoxListener mListener;

	public DataStateBox2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		mProgress = new ProgressBar(context);
		box.addView(mProgress);
		mText = new TextView(context);
		box.addView(mText);
		addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mState == State.EMPTY_DATA) {
					mListener.onRequestReloadData(mState, DataStateBox2.this);
				}
			}
		});
		// Starts hidden, so the overlay takes no space until a state is set.
		setState(State.HIDE);
	}

	public void setDataStateBoxListener(DataStateBoxListener listener) {
		mListener = listener;
	}

	public void setState(State state) {
		mState = state;
		setVisibility(state == State.HIDE ? GONE : VISIBLE);
		mProgress.setVisibility(state == State.INIT_LOADING ? VISIBLE : GONE);
		// The text is set even when hidden: only INIT_LOADING gets the loading text, and both
		// other states get the reload text.
		mText.setText(state == State.INIT_LOADING ? "正在加载..." : "暂无数据,点击重新加载");
	}
}
