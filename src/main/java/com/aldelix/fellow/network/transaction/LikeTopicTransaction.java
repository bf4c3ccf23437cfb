/*
 * Likes a topic by tid through createGetLikeTopicRequest. The response body is not read, and
 * success is reported with a null result.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class LikeTopicTransaction extends FellowBaseTransaction {
	
	private long tid;

	public LikeTopicTransaction(long tid) {
		super(TRANSACTION_LIKE_TOPIC);
		this.tid = tid;
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createGetLikeTopicRequest(tid);
		sendRequest(request);
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		notifySuccess(null);
	}
	
}
