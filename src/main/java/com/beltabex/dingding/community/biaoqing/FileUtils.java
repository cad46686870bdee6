/*
 * Re-encodes an image file as JPEG at quality 80: Util.compressImageFromFile produces a Bitmap
 * from srcPath, and that bitmap is written to destPath.
 */
package com.beltabex.dingding.community.biaoqing;

import android.graphics.Bitmap;

import com.beltabex.dingding.community.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	public static File compressFile(String srcPath, String destPath) {
		Bitmap bitmap = Util.compressImageFromFile(srcPath);
		File file = new File(destPath);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
