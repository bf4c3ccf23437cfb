/*
 * Deletes the comment with the given id through a request the protocol singleton builds, and
 * reports success without data.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class DeleteCommentTransaction extends FellowBaseTransaction {

	private long cid;

	public DeleteCommentTransaction(long cid) {
		super(TRANSACTION_DELETE_COMMENT);
		this.cid = cid;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		// The reply body is ignored, so listeners get null on success.
		notifySuccess(null);
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createDeleteCommentRequest(cid);
		this.sendRequest(request);
	}

}
