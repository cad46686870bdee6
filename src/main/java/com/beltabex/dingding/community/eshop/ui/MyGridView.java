/*
 * Subclass of the view package's MyGridView that adds nothing but the two-argument constructor.
 */
package com.beltabex.dingding.community.eshop.ui;

import android.content.Context;
import android.util.AttributeSet;

public class MyGridView extends com.beltabex.dingding.community.view.MyGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
