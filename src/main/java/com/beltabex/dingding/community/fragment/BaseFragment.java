/*
 * Base fragment that takes the BaseApplication when attached and exposes it as ma for subclasses.
 * It also gives empty click and result callbacks for subclasses to override.
 */
package com.beltabex.dingding.community.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.callback.DealResponseCallback;

public class BaseFragment extends Fragment implements View.OnClickListener,
		DealResponseCallback {

	public BaseApplication ma;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast assumes the host activity's application is a BaseApplication; ma stays null
		// before onAttach.
		ma = (BaseApplication) activity.getApplication();
	}

	@Override
	public void onClick(View v) {
	}

	public void dealResult(int messageid, String result) {
	}

	public void dealResultWithStringParam(int messageid, String param,
			String result) {
	}
}
