/*
 * Returns true only when external storage is mounted with read and write access.
 */
package com.beltabex.dingding.community.utils;

import android.os.Environment;

public class PhoneUtil {
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
