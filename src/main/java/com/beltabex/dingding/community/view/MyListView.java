/*
 * Measuring with AT_MOST at Integer.MAX_VALUE >> 2 fits MeasureSpec's size bits and makes the list
 * measure every item instead of scrolling.
 */
package com.beltabex.dingding.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、显示全部内容的ListView(用于ScrollView或列表项中)
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
