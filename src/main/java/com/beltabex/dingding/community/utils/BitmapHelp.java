/*
 * Image-loading helpers. Initialization is handed to RefundListViewAdapter.initImageLoader. The
 * option builders share one base that uses the same drawable for empty and failed URIs and caches
 * in both memory and disk. clearCache empties both caches of the shared ImageLoader.
 */
package com.beltabex.dingding.community.utils;

import android.content.Context;

import com.beltabex.dingding.community.adapter.RefundListViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class BitmapHelp {
	public static void initImageLoader(Context context) {
		RefundListViewAdapter.initImageLoader(context);
	}

	/**
	 * failRes covers both an empty URI and a load failure; loadingRes shows only while loading.
	 */
	private static DisplayImageOptions.Builder builder(int loadingRes, int failRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisk(true);
	}

	public static DisplayImageOptions getDisplayImageOptions(int loadingRes, int failRes) {
		return builder(loadingRes, failRes).build();
	}

	public static DisplayImageOptions getCircleDisplayImageOptions(int loadingRes, int failRes) {
		// Same options as getDisplayImageOptions, plus a displayer that crops the bitmap to a
		// circle.
		return builder(loadingRes, failRes).displayer(new CircleBitmapDisplayer()).build();
	}

	public static void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
}
