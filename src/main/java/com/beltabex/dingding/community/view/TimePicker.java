/*
 * Places three NumberPickers side by side, for hours 0 to 23 and for minutes and seconds 0 to 59,
 * and reads and writes each value directly. Blocking descendant focus stops the pickers' text
 * fields from taking focus, so values change only by scrolling or tapping.
 */
package com.beltabex.dingding.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 带秒的24小时制时间选择器(时:分:秒)
 */
public class TimePicker extends LinearLayout {

	private final NumberPicker hour, minute, seconds;

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		hour = addPicker(context, 23);
		minute = addPicker(context, 59);
		seconds = addPicker(context, 59);
	}

	private NumberPicker addPicker(Context context, int max) {
		NumberPicker p = new NumberPicker(context);
		p.setMaxValue(max);
		p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		addView(p);
		return p;
	}

	// 调用处只用24小时制
	public void setIs24HourView(boolean is24HourView) {
	}

	public void setCurrentHour(int h) {
		hour.setValue(h);
	}

	/**
	 * The getters return a boxed Integer, matching the platform TimePicker's getter types.
	 */
	public Integer getCurrentHour() {
		return hour.getValue();
	}

	public void setCurrentMinute(int m) {
		minute.setValue(m);
	}

	public Integer getCurrentMinute() {
		return minute.getValue();
	}

	public void setCurrentSecond(int s) {
		seconds.setValue(s);
	}

	public Integer getCurrentSeconds() {
		return seconds.getValue();
	}
}
