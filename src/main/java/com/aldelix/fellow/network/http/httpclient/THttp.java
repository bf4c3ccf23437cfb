/*
 * Contract for an HTTP client that turns a THttpRequest into a THttpResponse and is closed when
 * done. The constants name the encoding and length headers, the gzip value and a "%local" tag.
 */
package com.aldelix.fellow.network.http.httpclient;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.http.THttpResponse;

import java.io.IOException;

public interface THttp {
	public static final String ACCEPT_ENCODING = "Accept-Encoding";
	public static final String CONTENT_ENCODING = "Content-Encoding";
	public static final String CONTENT_LENGTH = "Content-Length";

	public static final String GZIP_DEFLATE = "gzip, deflate";
	
	public static final String LOCAL_PARAM_TAG = "%local";
    
    THttpResponse executeRequest(THttpRequest request) throws IOException;
    
    void close();
}
