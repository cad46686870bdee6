/*
 * Names the edge a ZSwipeItem can be dragged from; Right is the only value.
 */
package com.beltabex.dingding.community.view.zlistview;

public enum DragEdge {
	Right
}
