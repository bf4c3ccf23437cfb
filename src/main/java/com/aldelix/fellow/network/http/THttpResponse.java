/*
 * Abstracts an HTTP response: status code, headers, content type and length, a body stream, and
 * close.
 */
package com.aldelix.fellow.network.http;

import java.io.IOException;
import java.io.InputStream;

public interface THttpResponse {
	public InputStream getResponseStream() throws IOException;

	public int getResponseCode() throws IOException;

	public String getFirstHeader(String key);

	public long getContentLength();

	void close();

	public String getContentType();
}
