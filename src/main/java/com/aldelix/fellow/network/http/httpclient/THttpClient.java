/*
 * Performs requests over HttpURLConnection and wraps each connection as a THttpResponse.
 * executeRequest sets timeouts, method and headers, writes any entity body, then reads the status
 * before returning. Response opens the body lazily: the error stream for status 400 or above,
 * otherwise the input stream, unwrapped by the Content-Encoding header. The client keeps the last
 * connection so close can disconnect it, while Response.close closes only the stream.
 */
package com.aldelix.fellow.network.http.httpclient;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.http.THttpResponse;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * THttp over HttpURLConnection. It asks for gzip or deflate and unpacks the body it gets.
 */
public class THttpClient implements THttp {

	/**
	 * 30000 ms, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 30000;

	private HttpURLConnection mConnection;

	public THttpClient() {
	}

	@Override
	public THttpResponse executeRequest(THttpRequest request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		// Stored before any I/O, so close can still disconnect if a later step throws.
		mConnection = conn;
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestMethod(request.getMethod().name());
		conn.setRequestProperty(ACCEPT_ENCODING, GZIP_DEFLATE);
		for (Map.Entry<String, String> header : request.getHeaders()) {
			// addRequestProperty adds a value rather than replacing one, so a request header with
			// a name that is already set gives two values.
			conn.addRequestProperty(header.getKey(), header.getValue());
		}
		HttpEntity entity = request.getHttpEntity();
		if (entity != null) {
			// A Content-Type header from the request wins; the entity's type is used only when
			// none was given.
			if (conn.getRequestProperty("Content-Type") == null && entity.getContentType() != null) {
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			conn.setDoOutput(true);
			long length = entity.getContentLength();
			// A negative length means unknown, so no fixed-length mode is set and the body is sent
			// without a declared length.
			if (length >= 0) {
				conn.setFixedLengthStreamingMode((int) length);
			}
			OutputStream out = conn.getOutputStream();
			try {
				entity.writeTo(out);
			} finally {
				out.close();
			}
		}
		// Reading the status here makes connect and send failures surface as IOException from this
		// call.
		conn.getResponseCode();
		return new Response(conn);
	}

	@Override
	public void close() {
		if (mConnection != null) {
			mConnection.disconnect();
			mConnection = null;
		}
	}

	private static class Response implements THttpResponse {
		private final HttpURLConnection mConn;
		private InputStream mStream;

		Response(HttpURLConnection conn) {
			mConn = conn;
		}

		@Override
		public InputStream getResponseStream() throws IOException {
			if (mStream == null) {
				// getInputStream throws for 4xx and 5xx, so the error stream is used there; it can
				// be null when the reply has no body.
				InputStream in = mConn.getResponseCode() >= 400 ? mConn.getErrorStream() : mConn.getInputStream();
				String encoding = mConn.getHeaderField(CONTENT_ENCODING);
				// A null stream is left unwrapped; GZIPInputStream reads the gzip header when it
				// is constructed.
				if (in != null && "gzip".equalsIgnoreCase(encoding)) {
					in = new GZIPInputStream(in);
				} else if (in != null && "deflate".equalsIgnoreCase(encoding)) {
					in = new InflaterInputStream(in);
				}
				// Cached so later calls return the same stream, already advanced, rather than
				// opening a new one.
				mStream = in;
			}
			return mStream;
		}

		@Override
		public int getResponseCode() throws IOException {
			return mConn.getResponseCode();
		}

		@Override
		public String getFirstHeader(String key) {
			return mConn.getHeaderField(key);
		}

		@Override
		public long getContentLength() {
			// -1 when the server sent no length.
			return mConn.getContentLength();
		}

		@Override
		public void close() {
			try {
				if (mStream != null) {
					mStream.close();
				}
			} catch (IOException e) {
				// the connection is closed by THttpClient.close
			}
		}

		@Override
		public String getContentType() {
			return mConn.getContentType();
		}
	}
}
