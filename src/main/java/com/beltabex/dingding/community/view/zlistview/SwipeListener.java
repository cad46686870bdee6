/*
 * Defines the callbacks a ZSwipeItem sends to its listeners. It calls onStartOpen, onOpen and
 * onClose, and BaseSwipeAdapter uses these to track open rows.
 */
package com.beltabex.dingding.community.view.zlistview;

public interface SwipeListener {

	void onStartOpen(ZSwipeItem layout);

	void onOpen(ZSwipeItem layout);

	void onStartClose(ZSwipeItem layout);

	void onClose(ZSwipeItem layout);

	void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);

	void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
}
