package com.beltabex.dingding.community.listener;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class JinduListentner implements ImageLoadingProgressListener {
	private final ProgressBar progressBar;

	public JinduListentner(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		if (progressBar != null && total > 0)
			progressBar.setProgress(current * 100 / total);
	}
}
