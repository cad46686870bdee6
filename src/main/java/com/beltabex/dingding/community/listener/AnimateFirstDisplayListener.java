/*
 * Image-loader callback that fades an image in over 500 ms the first time its URI finishes loading
 * in this process. The static list remembers shown URIs, so later loads of the same URI appear
 * without the fade.
 */
package com.beltabex.dingding.community.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
	/**
	 * Shared by all instances, and in this class it is only ever added to, never cleared.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	// 调用处都传null
	public AnimateFirstDisplayListener(ProgressBar progressBar) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && !displayedImages.contains(imageUri)) {
			FadeInBitmapDisplayer.animate(view, 500);
			displayedImages.add(imageUri);
		}
	}
}
