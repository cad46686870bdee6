/*
 * Small UI helpers: one builds a loading ProgressDialog that a tap outside won't close, and two
 * read screen width and density from the display metrics of BaseApplication.Ct().
 */
package com.beltabex.dingding.community.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.beltabex.dingding.community.application.BaseApplication;

public class UiUtil {
	/**
	 * The dialog is returned unshown, so the caller must call show().
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static int getScreenWidth() {
		return BaseApplication.Ct().getResources().getDisplayMetrics().widthPixels;
	}

	public static float getDensity() {
		return BaseApplication.Ct().getResources().getDisplayMetrics().density;
	}
}
