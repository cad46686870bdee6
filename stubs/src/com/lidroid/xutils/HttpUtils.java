// Stand-in for xUtils 2's HttpUtils: HttpURLConnection on a worker thread, callbacks on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * There is no response cache here, so the expiry is ignored.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	/**
	 * params is ignored, so no query string or body is sent, unlike xUtils.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				HttpException error;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod(method.name());
					int code = conn.getResponseCode();
					if (code < 300) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) != -1;)
							out.write(buf, 0, n);
						in.close();
						final ResponseInfo<String> info = new ResponseInfo<String>(out.toString("UTF-8"));
						main.post(new Runnable() {
							public void run() {
								callBack.onSuccess(info);
							}
						});
						return;
					}
					error = new HttpException(code + " " + conn.getResponseMessage());
				} catch (Exception e) {
					error = new HttpException(e);
				}
				final HttpException e = error;
				main.post(new Runnable() {
					public void run() {
						callBack.onFailure(e, e.getMessage());
					}
				});
			}
		}.start();
	}
}
