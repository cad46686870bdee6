// Stand-in for Umeng analytics MobclickAgent: records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
	/**
	 * Drops the event; Umeng would record it.
	 */
	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void openActivityDurationTrack(boolean open) {
	}
}
