package com.aldelix.fellow.network.frame;

import android.content.Context;

import com.aldelix.fellow.network.http.HttpDataChannel;

/**
 * Owns a data channel (and through it the transaction engine) and starts transactions on it.
 * The service Context is process-wide; the Application sets it in onCreate.
 */
public class BaseService {

	private static Context sServiceContext;

	private final HttpDataChannel mDataChannel;

	/**
	 * Calls nothing overridable: subclass fields are not set yet while this runs.
	 */
	protected BaseService(HttpDataChannel dataChannel) {
		mDataChannel = dataChannel;
	}

	public static Context getServiceContext() {
		return sServiceContext;
	}

	public static void setServiceContext(Context context) {
		sServiceContext = context;
	}

	public HttpDataChannel getDataChannel() {
		return mDataChannel;
	}

	/**
	 * Queues the transaction and returns its id at once.
	 */
	public int beginTransaction(Transaction trans) {
		trans.setService(this);
		mDataChannel.getTransactionEngine().beginTransaction(trans);
		return trans.getId();
	}
}
