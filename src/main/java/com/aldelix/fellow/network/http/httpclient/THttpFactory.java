/*
 * Each call returns a new THttpClient as the THttp implementation.
 */
package com.aldelix.fellow.network.http.httpclient;

public class THttpFactory {
	
	public static THttp createHttp() {	
		return new THttpClient();
	}
}
