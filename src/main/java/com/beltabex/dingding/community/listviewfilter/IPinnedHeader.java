/*
 * Reports a per-position pinned header state, one of the three constants below, and configures the
 * header view.
 */
package com.beltabex.dingding.community.listviewfilter;

import android.view.View;

public interface IPinnedHeader {
	int PINNED_HEADER_GONE = 0;
	int PINNED_HEADER_VISIBLE = 1;
	int PINNED_HEADER_PUSHED_UP = 2;

	int getPinnedHeaderState(int position);

	void configurePinnedHeader(View header, int position);

}
