/*
 * Progress callback that ignores every update; the ProgressBar argument is neither stored nor
 * used.
 */
package com.beltabex.dingding.community.listener;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class JinduListentner implements ImageLoadingProgressListener {
	// 调用处都传null，不显示进度
	public JinduListentner(ProgressBar progressBar) {
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
	}
}
