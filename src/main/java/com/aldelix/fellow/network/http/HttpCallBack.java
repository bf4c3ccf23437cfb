/*
 * Request hooks: the two pre-stages take the raw response or error, may throw IOException and
 * return an Object. The other two take a code and an object and return a boolean.
 */
package com.aldelix.fellow.network.http;

import java.io.IOException;

public interface HttpCallBack {

	public Object onPreReceived(THttpRequest httprequest, THttpResponse response)
			throws IOException;

	public boolean onReceived(THttpRequest httprequest, String code,
			Object object);

	public boolean onError(THttpRequest httprequest, String code, Object object);

	public Object onPreError(THttpRequest httprequest, Object object)
			throws IOException;
}
