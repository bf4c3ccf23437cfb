package com.aldelix.fellow.network.http;

import org.apache.http.HttpEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request: URL, method (POST unless given), headers, query parameters (a key may repeat;
 * they keep the order they were added in) and an optional entity as the body.
 */
public class THttpRequest {

	private final String mUrl;
	private final THttpMethod mMethod;
	private final List<Map.Entry<String, String>> mHeaders = new ArrayList<Map.Entry<String, String>>();
	private final List<Map.Entry<String, String>> mParameters = new ArrayList<Map.Entry<String, String>>();
	private HttpEntity mHttpEntity;

	public THttpRequest(String url) {
		this(url, THttpMethod.POST);
	}

	public THttpRequest(String url, THttpMethod method) {
		mUrl = url;
		mMethod = method;
	}

	public void addHeader(String name, String value) {
		mHeaders.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
	}

	public void addParameter(String key, String value) {
		mParameters.add(new AbstractMap.SimpleImmutableEntry<String, String>(key, value));
	}

	public List<Map.Entry<String, String>> getHeaders() {
		return mHeaders;
	}

	public THttpMethod getMethod() {
		return mMethod;
	}

	public void setHttpEntity(HttpEntity entity) {
		mHttpEntity = entity;
	}

	public HttpEntity getHttpEntity() {
		return mHttpEntity;
	}

	/**
	 * The URL with the query parameters appended, URL-encoded as UTF-8.
	 */
	public String getUrl() {
		if (mParameters.isEmpty()) {
			return mUrl;
		}
		StringBuilder sb = new StringBuilder(mUrl);
		char sep = mUrl.indexOf('?') < 0 ? '?' : '&';
		try {
			for (Map.Entry<String, String> p : mParameters) {
				sb.append(sep).append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=');
				if (p.getValue() != null) {
					sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
