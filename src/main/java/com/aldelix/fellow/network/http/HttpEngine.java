package com.aldelix.fellow.network.http;

import com.aldelix.fellow.network.frame.TransTypeCode;
import com.aldelix.fellow.network.http.httpclient.THttp;
import com.aldelix.fellow.network.http.httpclient.THttpFactory;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs HTTP requests on its own threads and reports each one to the given HttpCallBack: a 200
 * reply goes through onPreReceived then onReceived with HTTP_SUC; another status through
 * onPreError then onError with the status as the code ("404", ...); a failure to connect or read
 * through onError with ERR_CANCEL or ERR_NETWORK_IOEXCEPTION.
 */
public class HttpEngine {

	private final ThreadPoolExecutor mExecutor;

	public HttpEngine(int coreThreadCount, int maxThreadCount) {
		mExecutor = new ThreadPoolExecutor(coreThreadCount, maxThreadCount, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "HttpEngine");
						t.setDaemon(true);
						return t;
					}
				});
	}

	public void sendRequest(final THttpRequest request, final HttpCallBack callBack) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				execute(request, callBack);
			}
		});
	}

	private void execute(THttpRequest request, HttpCallBack callBack) {
		THttp http = THttpFactory.createHttp();
		THttpResponse response = null;
		String code;
		Object data;
		try {
			response = http.executeRequest(request);
			int status = response.getResponseCode();
			if (status == 200) {
				data = callBack.onPreReceived(request, response);
				code = TransTypeCode.HTTP_SUC;
			} else {
				data = callBack.onPreError(request, response);
				code = String.valueOf(status);
			}
		} catch (CancelException e) {
			code = TransTypeCode.ERR_CANCEL;
			data = null;
		} catch (IOException e) {
			code = TransTypeCode.ERR_NETWORK_IOEXCEPTION;
			data = null;
		} finally {
			if (response != null) {
				response.close();
			}
			http.close();
		}
		if (TransTypeCode.HTTP_SUC.equals(code)) {
			callBack.onReceived(request, code, data);
		} else {
			callBack.onError(request, code, data);
		}
	}
}
