/*
 * Lets the feed download report how many bytes it received once parsing is over. Each read form
 * adds what the wrapped stream actually returned to the running total.
 */
package com.rallelix.newsoffline.Model.RSS;

import java.io.IOException;
import java.io.InputStream;

// Wraps a stream and counts the bytes read; available() reports that count, and close() closes
// the wrapped stream.

class CountingInputStream extends InputStream {

	final RSSFeedHandler handler;
	
	public CountingInputStream(RSSFeedHandler handler, InputStream wrapped) {
		super();
		this.handler = handler;
		this.wrapped = wrapped;
	}

	private InputStream wrapped = null;
	/**
	 * Grows only by bytes actually delivered: a read that hits end of stream (-1) adds nothing,
	 * and one that returns 0 adds 0.
	 */
	private int count = 0;

	public int available() {
		return count;
	}

	public int read() throws IOException {
		int ret = wrapped.read();
		if (ret != -1)
			count++;
		return ret;
	}

	public int read(byte[] buffer) throws IOException {
		int ret = wrapped.read(buffer);

		if (ret != -1)
			count += ret;
		return ret;
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		int ret = wrapped.read(buffer, offset, length);

		if (ret != -1)
			count += ret;
		return ret;
	}

	public void close() throws IOException {
		// Only the wrapped stream is closed; the count stays readable after close.
		wrapped.close();
	}
}
