/*
 * Deletes the tweet with the given id through a request the protocol singleton builds, and reports
 * success without data.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class DeleteTweetTransaction extends FellowBaseTransaction {

	private long twid;

	public DeleteTweetTransaction(long twid) {
		super(TRANSACTION_DELETE_TWEET);
		this.twid = twid;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		// The reply body is ignored, so listeners get null on success.
		notifySuccess(null);
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createDeleteTweetRequest(twid);
		this.sendRequest(request);
	}

}
