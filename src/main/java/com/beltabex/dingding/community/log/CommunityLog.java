/*
 * Thin static pass-throughs to android.util.Log for debug and error messages.
 */
package com.beltabex.dingding.community.log;

import android.util.Log;

public class CommunityLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
