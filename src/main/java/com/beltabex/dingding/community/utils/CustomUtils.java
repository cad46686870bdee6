/*
 * Returns the installed app's versionCode, or 0 when the package lookup fails.
 */
package com.beltabex.dingding.community.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CustomUtils {
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
