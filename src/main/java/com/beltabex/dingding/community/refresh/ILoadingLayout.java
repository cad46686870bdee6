/*
 * Contract for a refresh layout that takes pull progress, holds a State and reports its content
 * size.
 */
package com.beltabex.dingding.community.refresh;

public interface ILoadingLayout {
	enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA;
	}
	
	public void onPull(float scaleOfLayout);
	
	public void setState(State state);
	public State getState();
	
	public int getContentSize();
}
