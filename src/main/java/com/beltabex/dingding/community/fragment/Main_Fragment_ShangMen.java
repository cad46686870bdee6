/*
 * Service tab screen with two entries: one opens PersonalRepairChooseStepOne, the other
 * MyRepairOrderActivity. Every tap first checks login through ma. The first entry also needs
 * getCommunityIsLocalAfterLogin() to be true; otherwise a toast explains why nothing opened.
 */
package com.beltabex.dingding.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.MyRepairOrderActivity;
import com.beltabex.dingding.community.activity.PersonalRepairChooseStepOne;
import com.beltabex.dingding.community.utils.PublicMethod;

/**
 * 底部上门服务
 */
public class Main_Fragment_ShangMen extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params on the root of fragment_shangmen are not
		// applied.
		View view = inflater.inflate(R.layout.fragment_shangmen, null);
		((TextView) view.findViewById(R.id.jzfw_top_layout_02)).setText("上门服务");
		view.findViewById(R.id.tv_gerenbaoxiu).setOnClickListener(this);
		view.findViewById(R.id.tv_order).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The login check comes before the switch, so every registered view is blocked the same
		// way when logged out.
		if (!ma.isLogin()) {
			PublicMethod.showToast(getActivity(), "请登录后查看！");
			return;
		}
		switch (v.getId()) {
		case R.id.tv_gerenbaoxiu:// 个人报修
			if (ma.getCommunityIsLocalAfterLogin()) {
				startActivity(new Intent(getActivity(), PersonalRepairChooseStepOne.class));
			} else {
				PublicMethod.showToast(getActivity(), "非本社区居民不能使用本功能");
			}
			break;
		case R.id.tv_order:// 上门订单
			startActivity(new Intent(getActivity(), MyRepairOrderActivity.class));
			break;
		}
	}
}
