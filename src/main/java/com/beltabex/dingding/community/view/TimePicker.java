package com.beltabex.dingding.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 带秒的时间选择器(时:分:秒)
 */
public class TimePicker extends LinearLayout {

	private final NumberPicker hour, minute, seconds, amPm;
	private boolean is24HourView;

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		hour = addPicker(context, 1, 12);
		minute = addPicker(context, 0, 59);
		seconds = addPicker(context, 0, 59);
		amPm = addPicker(context, 0, 1);
		amPm.setDisplayedValues(new String[] { "上午", "下午" });
	}

	private NumberPicker addPicker(Context context, int min, int max) {
		NumberPicker p = new NumberPicker(context);
		p.setMinValue(min);
		p.setMaxValue(max);
		p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		addView(p, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return p;
	}

	public void setIs24HourView(boolean is24HourView) {
		int h = getCurrentHour();
		this.is24HourView = is24HourView;
		hour.setMinValue(is24HourView ? 0 : 1);
		hour.setMaxValue(is24HourView ? 23 : 12);
		amPm.setVisibility(is24HourView ? GONE : VISIBLE);
		setCurrentHour(h);
	}

	public void setCurrentHour(int h) {
		if (is24HourView) {
			hour.setValue(h);
		} else {
			hour.setValue(h % 12 == 0 ? 12 : h % 12);
			amPm.setValue(h < 12 ? 0 : 1);
		}
	}

	public Integer getCurrentHour() {
		int h = hour.getValue();
		return is24HourView ? h : h % 12 + amPm.getValue() * 12;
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
