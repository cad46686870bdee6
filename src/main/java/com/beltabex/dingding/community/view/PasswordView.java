/*
 * Wraps a single-line masked EditText that fills the layout's width and takes its hint from the
 * android:hint given to this layout.
 */
package com.beltabex.dingding.community.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 密码输入框
 */
public class PasswordView extends LinearLayout {

	private final EditText editText;

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Reads only android:hint from the layout's attributes; the TypedArray is recycled once
		// the hint has been copied.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint });
		editText.setHint(a.getText(0));
		a.recycle();
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/**
	 * @return 输入的密码,不会为null
	 */
	public String getContent() {
		return editText.getText().toString();
	}
}
