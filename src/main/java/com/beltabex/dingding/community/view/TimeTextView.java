/*
 * Counts down to an end moment measured with elapsedRealtime, so changes to the wall clock don't
 * move it. Each run() draws the view once and, only when run is set, posts itself again one second
 * later. A status of 1 or 2, an unknown end, or an end that has already passed shows fixed text
 * and stops the loop.
 */
package com.beltabex.dingding.community.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 团购倒计时控件: status 0 倒计时, 1 活动未开始, 2 活动已结束
 */
public class TimeTextView extends TextView implements Runnable {

	private long endTime = -1;// 结束时刻(elapsedRealtime毫秒), -1为未知
	private int status;
	private boolean run;

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param times {天, 时, 分, 秒}, 可为null
	 */
	public void setTimes(long[] times) {
		if (times == null) {
			endTime = -1;
			return;
		}
		// For example, {1, 2, 3, 4} gives ((1*24+2)*60+3)*60+4 = 93784 seconds.
		long secs = ((times[0] * 24 + times[1]) * 60 + times[2]) * 60 + times[3];
		endTime = SystemClock.elapsedRealtime() + secs * 1000;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	@Override
	public void run() {
		// Removing pending posts first stops repeated run() calls from stacking up timers.
		removeCallbacks(this);
		if (status == 1) {
			setText("活动未开始");
			return;
		}
		if (status == 2) {
			setText("活动已结束");
			return;
		}
		if (endTime < 0) {
			setText("");
			return;
		}
		long left = (endTime - SystemClock.elapsedRealtime()) / 1000;
		if (left <= 0) {
			setText("活动已结束");
			return;
		}
		setText("剩余" + left / 86400 + "天" + left % 86400 / 3600 + "时"
				+ left % 3600 / 60 + "分" + left % 60 + "秒");
		if (run) {
			postDelayed(this, 1000);
		}
	}
}
