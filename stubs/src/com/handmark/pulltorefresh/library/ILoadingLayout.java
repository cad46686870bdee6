// Stand-in for Android-PullToRefresh (handmark) ILoadingLayout.
package com.handmark.pulltorefresh.library;

/**
 * Declares only the label setters, without the library's setLoadingDrawable and setTextTypeface.
 */
public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
