package com.beltabex.dingding.community.view.zlistview;

public enum DragEdge {
	Left, Right, Top, Bottom
}
