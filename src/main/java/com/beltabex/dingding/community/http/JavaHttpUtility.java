/*
 * Blocking form POST over HttpURLConnection. Params are URL-encoded into a body and sent with
 * 15-second connect and read timeouts, and the trimmed UTF-8 response is returned. A non-200
 * status or an IOException becomes an AppException, and an opened connection is always
 * disconnected in finally.
 */
package com.beltabex.dingding.community.http;

import com.beltabex.dingding.community.utils.AppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class JavaHttpUtility {
	public static String executeNormalTask(HttpMethod method, String url, Map<String, String> params)
			throws AppException {
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (query.length() > 0)
					query.append('&');
				// A null value is sent as an empty string, e.g. {a=1, b=null} becomes a=1&b=;
				// pairs follow the map's iteration order.
				query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Enabling output makes HttpURLConnection send a body, which turns its default GET
			// into POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new AppException("HTTP " + code, null);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1)
				buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8").trim();
		} catch (IOException e) {
			throw new AppException(e.toString(), e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
