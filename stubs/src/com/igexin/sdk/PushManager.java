// Stand-in for Getui (igexin) PushManager: no push service.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	/**
	 * Returns a new object on each call, where Getui hands back one shared instance.
	 */
	public static PushManager getInstance() {
		return new PushManager();
	}

	/**
	 * Starts no push service here, unlike Getui's initialize.
	 */
	public void initialize(Context context) {
	}

	public boolean bindAlias(Context context, String alias) {
		return true;
	}
}
