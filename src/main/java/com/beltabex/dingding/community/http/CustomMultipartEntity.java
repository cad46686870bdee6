/*
 * Multipart body that reports upload progress. writeTo wraps the target stream so every byte the
 * parent entity writes passes through a counter. The listener gets the running total after each
 * write.
 */
package com.beltabex.dingding.community.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CustomMultipartEntity extends MultipartEntity {
	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(new FilterOutputStream(out) {
			// Counted per writeTo call, so writing the entity again starts from zero.
			private long transferred;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writes the block in one call instead of FilterOutputStream's byte-by-byte
				// default; e.g. two 4096-byte writes report 4096, then 8192.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				listener.transferred(++transferred);
			}
		});
	}

	public static interface ProgressListener {
		void transferred(long num);
	}
}
