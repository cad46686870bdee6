/*
 * Sends a multipart POST with a new DefaultHttpClient and returns the trimmed UTF-8 body only on
 * status 200. Any other status or any exception gives null, so null stands for both a network
 * failure and a server error.
 */
package com.beltabex.dingding.community.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;

public class CustomerHttpClient {
	public static String post(String url, CustomMultipartEntity entity) throws UnsupportedEncodingException {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			HttpResponse response = new DefaultHttpClient().execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? body.trim() : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
