/*
 * Both touch hooks return false, so the pager neither takes drags from its children nor handles
 * them itself; pages change only through setCurrentItem.
 */
package com.beltabex.dingding.community.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止手势滑动的ViewPager,只能通过标签切换
 */
public class ViewPagerNoScroll extends ViewPager {

	public ViewPagerNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
