/*
 * Maps each in-flight request to its transaction, because the HttpEngine callbacks carry only the
 * request. The onPre calls hand the still-open response to that transaction to read, with 0 for
 * success and 1 for error. onReceived and onError then remove the entry and queue a
 * NotifyTransaction. The map is concurrent because entries are added on caller threads and removed
 * on HTTP threads.
 */
package com.aldelix.fellow.network.http;

import com.aldelix.fellow.network.frame.AsyncTransaction;
import com.aldelix.fellow.network.frame.TransactionEngine;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Joins transactions to HTTP: a request goes to the HttpEngine, and its reply, read by the
 * transaction's onDataChannelPreNotify, comes back to the transaction as a NotifyTransaction
 * queued on the TransactionEngine.
 */
public class HttpDataChannel implements HttpCallBack {

	private final TransactionEngine mTransactionEngine;
	private final HttpEngine mHttpEngine;
	/**
	 * THttpRequest does not override equals or hashCode, so lookups go by object identity and two
	 * requests with the same URL stay separate entries.
	 */
	private final Map<THttpRequest, AsyncTransaction> mPending = new ConcurrentHashMap<THttpRequest, AsyncTransaction>();

	public HttpDataChannel(TransactionEngine transactionEngine, HttpEngine httpEngine) {
		mTransactionEngine = transactionEngine;
		mHttpEngine = httpEngine;
	}

	public TransactionEngine getTransactionEngine() {
		return mTransactionEngine;
	}

	public void sendRequest(Object request, AsyncTransaction trans) {
		THttpRequest httpRequest = (THttpRequest) request;
		// Registered before the request is handed to the engine, so a callback that runs at once
		// on another thread still finds the entry.
		mPending.put(httpRequest, trans);
		mHttpEngine.sendRequest(httpRequest, this);
	}

	@Override
	public Object onPreReceived(THttpRequest request, THttpResponse response) throws IOException {
		// get, not remove: the entry must stay for the onReceived call that follows.
		return mPending.get(request).onDataChannelPreNotify(request, response, 0);
	}

	@Override
	public boolean onReceived(THttpRequest request, String code, Object object) {
		return notify(request, 0, code, object);
	}

	@Override
	public Object onPreError(THttpRequest request, Object object) throws IOException {
		return mPending.get(request).onDataChannelPreNotify(request, object, 1);
	}

	@Override
	public boolean onError(THttpRequest request, String code, Object object) {
		return notify(request, 1, code, object);
	}

	private boolean notify(THttpRequest request, int notifyType, String code, Object object) {
		// remove makes delivery happen at most once; a later notify for the same request finds
		// nothing and returns false.
		AsyncTransaction trans = mPending.remove(request);
		if (trans == null) {
			return false;
		}
		// The reply is queued on the transaction engine, so the transaction's callbacks run there,
		// not on the HTTP thread.
		mTransactionEngine.beginTransaction(trans.createNotifyTransaction(notifyType, code, object));
		return true;
	}
}
