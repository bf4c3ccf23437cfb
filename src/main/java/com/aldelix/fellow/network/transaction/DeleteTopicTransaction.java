/*
 * Deletes the topic with the given id through a request the protocol singleton builds, and reports
 * success without data.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class DeleteTopicTransaction extends FellowBaseTransaction {

	private long tid;

	public DeleteTopicTransaction(long tid) {
		super(TRANSACTION_DELETE_TOPIC);
		this.tid = tid;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		// The reply body is ignored, so listeners get null on success.
		notifySuccess(null);
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createDeleteTopicRequest(tid);
		this.sendRequest(request);
	}

}
