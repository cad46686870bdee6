/*
 * Single callback receiving a list's scroll state as an int.
 */
package com.beltabex.dingding.community.refresh;

public interface ListViewScrollStateChanged {
	void nowState(int scrollState);
}
