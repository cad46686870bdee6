/*
 * A full-screen dim overlay with a bottom panel of share targets, four per row; it stays hidden
 * until showLocalImg, or show, stores the text and makes it visible. Picking a target sends a
 * plain-text intent to that app, or an SMS intent for the entry with no package. The panel closes
 * when an activity starts, and a missing app shows a toast. NAMES and PACKAGES are parallel arrays
 * indexed by item position.
 */
package com.beltabex.dingding.community.view;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享面板: 微信、朋友圈、QQ、QQ空间、腾讯微博、新浪微博、短信
 */
public class ShareView extends FrameLayout {

	private static final String[] NAMES = { "微信", "朋友圈", "QQ", "QQ空间", "腾讯微博", "新浪微博", "短信" };
	private static final String[] PACKAGES = { "com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq",
			"com.qzone", "com.tencent.WBlog", "com.sina.weibo", null };

	public boolean isShow;
	public UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private String shareText;

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0x80000000);
		// A tap anywhere on the dim backdrop closes the panel.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		// Clickable so that taps on empty parts of the panel are consumed instead of reaching the
		// backdrop's dismiss listener.
		panel.setClickable(true);
		LinearLayout row = null;
		for (int i = 0; i < NAMES.length; i++) {
			// New rows start at indices 0 and 4, which gives rows of four and three items.
			if (i % 4 == 0) {
				row = new LinearLayout(context);
				panel.addView(row);
			}
			final int index = i;
			TextView item = makeText(context, NAMES[i]);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					share(index);
				}
			});
			row.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// A spacer weighted 4 - 7 % 4 = 1 fills the empty slot, so the items in the last row keep
		// the same width as those above.
		row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 4 - NAMES.length % 4));
		TextView cancel = makeText(context, "取消");
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		panel.addView(cancel);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setVisibility(GONE);
	}

	private TextView makeText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		return tv;
	}

	/**
	 * 图文分享
	 */
	public void show(String title, String content, String targetUrl, String imageUrl) {
		showLocalImg(title, content, targetUrl);
	}

	/**
	 * 本地图片分享
	 */
	public void showLocalImg(String title, String content, String targetUrl) {
		shareText = title + "\n" + content + targetUrl;
		isShow = true;
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		isShow = false;
		setVisibility(GONE);
	}

	private void share(int index) {
		Intent intent;
		// Only the last entry has no package; it opens the SMS composer with an empty smsto:
		// address.
		if (PACKAGES[index] == null) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", shareText);
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			// Both WeChat entries share one package, so the second names a specific activity; the
			// other entries are only narrowed to their package.
			if (index == 1) {
				intent.setComponent(new ComponentName(PACKAGES[1], "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
			} else {
				intent.setPackage(PACKAGES[index]);
			}
		}
		try {
			getContext().startActivity(intent);
			dismiss();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getContext(), "未安装" + NAMES[index], Toast.LENGTH_SHORT).show();
		}
	}
}
