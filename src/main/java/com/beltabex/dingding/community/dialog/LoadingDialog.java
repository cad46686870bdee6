/*
 * Waiting box built entirely in code: a centred spinner above a line of white text on a dark
 * translucent panel, shown with the loading_dialog style. setText swaps the message while the
 * dialog stays up.
 */
package com.beltabex.dingding.community.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

/**
 * 加载等待框
 */
public class LoadingDialog extends Dialog {

	private TextView tipTextView;

	public LoadingDialog(Context context, String text) {
		super(context, R.style.loading_dialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// Converts 20dp to pixels, e.g. density 2.0 gives 40px padding on every side.
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		// Alpha 0xCC (204 of 255) makes the black panel about 80% opaque.
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		tipTextView = new TextView(context);
		tipTextView.setTextColor(Color.WHITE);
		tipTextView.setText(text);
		layout.addView(tipTextView);
		setContentView(layout);
	}

	public void setText(String text) {
		tipTextView.setText(text);
	}
}
