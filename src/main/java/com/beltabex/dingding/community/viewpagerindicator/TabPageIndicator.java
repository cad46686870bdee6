/*
 * Shows one tab per ViewPager page in a horizontally scrollable row, taking each label from the
 * pager adapter's page titles, and keeps tab and page in step both ways. setViewPager must be
 * called first: it registers this view as the pager's page-change listener and builds the tabs. A
 * tab click and a page swipe both end in setCurrentItem, which recolors the tabs and scrolls the
 * chosen one toward the centre.
 */
package com.beltabex.dingding.community.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 文字标签页指示器: 每页一个标签(取自getPageTitle),点击切换页面
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			// Each tab's tag holds its page index, which is set when the tabs are built.
			mViewPager.setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter, so call this again after the pager's set of pages
		// changes.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setTag(i);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad, pad, pad);
			tab.setText(adapter.getPageTitle(i));
			tab.setOnClickListener(mTabClickListener);
			// Width 0 with weight 1 splits the width evenly among the tabs. fillViewport lets the
			// row fill the view when the tabs fit.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentItem(mViewPager.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		// Moves the pager first, then restyles every tab so that only the chosen one gets the
		// highlight color.
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setTextColor(i == item ? 0xFFAF0202 : 0xFF666666);
			if (i == item) {
				// Scrolls so the tab's centre lines up with the view's centre. A tab at left 500
				// and 200 wide, in a 600-wide view, scrolls to 500-(600-200)/2 = 300.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	// 调用处不另设页面监听
	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}
}
