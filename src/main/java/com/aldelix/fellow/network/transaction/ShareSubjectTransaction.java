/*
 * Shares a Subject by sending the request that createShareSubject builds from it. Success passes
 * no payload to listeners, and the error override only delegates to the base class, so error
 * handling is the inherited one.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class ShareSubjectTransaction extends FellowBaseTransaction {

	private Subject subject;

	public ShareSubjectTransaction(Subject subject) {
		super(TRANSACTION_SHARE_SUBJECT);
		this.subject = subject;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		notifySuccess(null);
	}

	@Override
	protected void onFellowTransactionError(String errCode, Object data) {
		super.onFellowTransactionError(errCode, data);
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createShareSubject(subject);
		sendRequest(request);
	}

}
