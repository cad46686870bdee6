package com.beltabex.dingding.community.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 密码输入框,右侧可切换明文/密文显示
 */
public class PasswordView extends LinearLayout {

	private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

	private final EditText editText;

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setInputType(HIDDEN);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint });
		editText.setHint(a.getText(0));
		a.recycle();
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		final TextView toggle = new TextView(context);
		toggle.setText("显示");
		toggle.setPadding(16, 8, 16, 8);
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hidden = editText.getInputType() == HIDDEN;
				editText.setInputType(hidden ? SHOWN : HIDDEN);
				editText.setSelection(editText.length());
				toggle.setText(hidden ? "隐藏" : "显示");
			}
		});
		addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @return 输入的密码,不会为null
	 */
	public String getContent() {
		return editText.getText().toString();
	}
}
