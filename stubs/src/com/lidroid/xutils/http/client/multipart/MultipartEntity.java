// Stand-in for xUtils 2 multipart MultipartEntity: a repeatable multipart/form-data HttpEntity of string parts.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.StringBody;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartEntity extends AbstractHttpEntity {
	private final String boundary = UUID.randomUUID().toString().replace("-", "");
	private final List<String> names = new ArrayList<String>();
	private final List<StringBody> bodies = new ArrayList<StringBody>();

	public MultipartEntity() {
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	/**
	 * Takes only StringBody parts, where xUtils' addPart takes any content body, such as a file.
	 */
	public void addPart(String name, StringBody body) {
		names.add(name);
		bodies.add(body);
	}

	private void writeParts(OutputStream out) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i)
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			bodies.get(i).writeTo(out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}

	public void writeTo(OutputStream out) throws IOException {
		writeParts(out);
		out.flush();
	}

	public long getContentLength() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			writeParts(out);
		} catch (IOException e) {
			return -1;
		}
		return out.size();
	}

	public InputStream getContent() {
		throw new UnsupportedOperationException("Multipart form entity does not implement #getContent()");
	}

	public boolean isRepeatable() {
		return true;
	}

	public boolean isStreaming() {
		return false;
	}
}
