/*
 * Writes a bitmap to path at quality 100, choosing PNG when the path ends in .png in any letter
 * case and JPEG otherwise. The stream is closed even if compress throws.
 */
package com.beltabex.dingding.community.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	public static File saveBitmapTofile(Bitmap bmp, String path) throws IOException {
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bmp.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}
}
