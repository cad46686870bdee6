/*
 * Shows one notice row inflated from R.layout.index_gallery, filled from the Article passed to the
 * two-argument constructor. A tap on the row or on the summary text checks login through the
 * hosting BaseActivity's ma field. It then logs a MobclickAgent "check_notice" event tagged with
 * the login state and, for a logged-in user with an article, opens HomeDetailsActivity with the
 * article id. The third view opens AdListActivity for logged-in users. Both XML constructors leave
 * adBeans null, so those views keep the layout's text and never open details.
 */
package com.beltabex.dingding.community.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.AdListActivity;
import com.beltabex.dingding.community.activity.BaseActivity;
import com.beltabex.dingding.community.activity.HomeDetailsActivity;
import com.beltabex.dingding.community.bean.Article;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@SuppressLint("ClickableViewAccessibility")
public class GongGaoView extends RelativeLayout {
	private Context myContext;
	private BaseActivity activity;
	private View view;
	private TextView gallery_text1, gallery_text2, gallery_image3;
	private Article adBeans;

	// 不带adBeans的构造函数
	public GongGaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GongGaoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// 带adBeans的构造函数
	public GongGaoView(Context context, Article adBeans) {
		super(context);
		// adBeans has to be assigned before init, because init reads it to fill the two texts.
		this.adBeans = adBeans;
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		myContext = context;
		// The click handlers rely on this cast to reach activity.ma, so the view must be created
		// with a BaseActivity context.
		activity = (BaseActivity) context;
		view = LayoutInflater.from(context).inflate(R.layout.index_gallery, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.addView(view, params);
		this.setBackgroundColor(Color.TRANSPARENT);

		gallery_text1 = view.findViewById(R.id.gallery_text1);
		gallery_text2 = view.findViewById(R.id.gallery_text2);
		gallery_image3 = view.findViewById(R.id.gallery_image3);

		// Without an article the texts stay as the layout defines them.
		if (adBeans != null) {
			gallery_text1.setText(adBeans.getTitle());
			gallery_text2.setText(adBeans.getSummary()==null ? "" : adBeans.getSummary());
		}
		initEvents();
	}

	public void initEvents() {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked at click time rather than at construction, so logging in later
				// changes the behaviour without rebuilding the view.
				if (activity.ma.isLogin()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("click", "登录状态下点击了");
					MobclickAgent.onEvent(getActivity(), "check_notice", map);
					// When the user is logged in but there is no article, only the analytics event
					// is recorded and nothing opens.
					if (adBeans != null) {
						Intent intent = new Intent(getActivity(), HomeDetailsActivity.class);
						// The extra key is the string "HomeDetailsActivity" and its value is the
						// article id.
						intent.putExtra("HomeDetailsActivity", adBeans.getId());
						myContext.startActivity(intent);
					}
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("click", "未登录状态下点击了");
					MobclickAgent.onEvent(getActivity(), "check_notice", map);
					PublicMethod.showToast(myContext, "请登录后查看！");
				}
			}
		});

		// The summary text gets the same handler as the whole row, so tapping it behaves exactly
		// like tapping the row.
		gallery_text2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.ma.isLogin()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("click", "登录状态下点击了");
					MobclickAgent.onEvent(getActivity(), "check_notice", map);
					if (adBeans != null) {
						Intent intent = new Intent(getActivity(), HomeDetailsActivity.class);
						intent.putExtra("HomeDetailsActivity", adBeans.getId());
						myContext.startActivity(intent);
					}
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("click", "未登录状态下点击了");
					MobclickAgent.onEvent(getActivity(), "check_notice", map);
					PublicMethod.showToast(myContext, "请登录后查看！");
				}
			}
		});

		gallery_image3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the row and summary handlers, this path sends no analytics event in
				// either login state.
				if (activity.ma.isLogin()) {
					// 使用Intent进行activity跳转
					Intent intent = new Intent(getActivity(), AdListActivity.class);
					getActivity().startActivity(intent);
				} else {
					PublicMethod.showToast(myContext, "请登录后查看！");
				}
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public Activity getActivity() {
		return (BaseActivity) myContext;
	}
}
