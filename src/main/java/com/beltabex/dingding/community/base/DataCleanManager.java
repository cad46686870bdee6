/*
 * Empties cache, shared-preference or arbitrary directories by deleting what they contain. Each
 * public method only picks a directory and passes it to deleteFiles.
 */
package com.beltabex.dingding.community.base;

import android.content.Context;

import java.io.File;

public class DataCleanManager {
	public static void cleanInternalCache(Context context) {
		deleteFiles(context.getCacheDir());
	}

	public static void cleanExternalCache(Context context) {
		deleteFiles(context.getExternalCacheDir());
	}

	public static void cleanCustomCache(String dirPath) {
		deleteFiles(new File(dirPath));
	}

	public static void cleanSharedPreference(Context context) {
		deleteFiles(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
	}

	/**
	 * Returns quietly for a null or non-directory path, so a missing external cache does nothing.
	 * Subfolders are emptied first because File.delete cannot remove a non-empty directory. The
	 * top directory itself is kept.
	 */
	private static void deleteFiles(File dir) {
		if (dir == null || !dir.isDirectory())
			return;
		for (File f : dir.listFiles()) {
			if (f.isDirectory())
				deleteFiles(f);
			f.delete();
		}
	}
}
