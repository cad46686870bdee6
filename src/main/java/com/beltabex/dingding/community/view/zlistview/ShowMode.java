package com.beltabex.dingding.community.view.zlistview;

public enum ShowMode {
	LayDown, PullOut
}
