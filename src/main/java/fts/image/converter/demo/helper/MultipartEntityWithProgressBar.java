/*
 * Wraps the stream passed to writeTo in a counting filter, so the multipart body is written
 * unchanged while the WriteListener receives the running total of bytes.
 */
package fts.image.converter.demo.helper;

import fts.image.converter.demo.listeners.WriteListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart body that tells its listener how many bytes have gone out after every write.
 */
public class MultipartEntityWithProgressBar extends MultipartEntity {

	private final WriteListener listener;

	public MultipartEntityWithProgressBar(HttpMultipartMode mode, WriteListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(new FilterOutputStream(out) {
			// The count starts at 0 on each writeTo call, so a repeated write reports from zero
			// again.
			long written = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writing the whole range straight to the wrapped stream avoids
				// FilterOutputStream's default, which sends arrays one byte at a time through
				// write(int).
				out.write(b, off, len);
				written += len;
				// Cumulative: chunks of 4096 and 100 bytes report 4096, then 4196.
				listener.registerWrite(written);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				listener.registerWrite(++written);
			}
		});
	}
}
