/*
 * Offers an app update and, if the user accepts, downloads the APK to external storage and opens
 * the system installer. checkUpdateInfo shows the prompt, and its button calls download. download
 * shows a progress dialog that can't be cancelled and streams the file on a worker thread. It
 * posts progress and the final result to a main-thread handler, where install runs only after the
 * download has completed.
 */
package com.beltabex.dingding.community.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
	private final Context context;
	private final String apkUrl;
	private final boolean forced;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;

	public UpdateManager(Context context, String apkUrl, int useFlag) {
		this.context = context;
		this.apkUrl = apkUrl;
		// A useFlag of 2 marks the current version as disabled: the prompt then has no later
		// button and can't be dismissed with back.
		this.forced = useFlag == 2;
	}

	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("软件版本更新")
				.setMessage(forced ? "当前版本已停用，请下载最新版本！" : "有最新的软件包，请下载！")
				.setCancelable(!forced)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download();
					}
				});
		if (!forced)
			builder.setNegativeButton("以后再说", null);
		builder.show();
	}

	private void download() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("软件版本更新");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			public void run() {
				// Every download writes to this same path, overwriting any earlier file.
				final File apk = new File(new File(Environment.getExternalStorageDirectory(), "community"), "community.apk");
				boolean ok = false;
				try {
					apk.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// The length is -1 when the server sends none, and the progress then stays at
					// 0.
					final int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					int n, count = 0;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						count += n;
						// count * 100L uses long math so large files don't overflow an int; for
						// example 2,500,000 of 5,000,000 bytes gives 50.
						final int progress = length > 0 ? (int) (count * 100L / length) : 0;
						handler.post(new Runnable() {
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
					out.close();
					in.close();
					conn.disconnect();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The anonymous Runnable needs a final copy of ok; after any exception it shows
				// the failure toast instead of installing.
				final boolean done = ok;
				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						if (done)
							install(apk);
						else
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
