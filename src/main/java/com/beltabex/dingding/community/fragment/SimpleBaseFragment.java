/*
 * Abstract fragment base: lazyLoad() runs each time setUserVisibleHint reports the fragment
 * visible, which can happen before its view exists. onInitWidgets receives the root view once
 * onViewCreated fires.
 */
package com.beltabex.dingding.community.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 懒加载Fragment: 可见时调用lazyLoad()
 */
public abstract class SimpleBaseFragment extends Fragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Keeps the last hint so subclasses can check it, for example inside lazyLoad.
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onInitWidgets(view, savedInstanceState);
	}

	protected abstract void lazyLoad();

	protected void onInitWidgets(View rootView, Bundle savedInstanceState) {
	}
}
