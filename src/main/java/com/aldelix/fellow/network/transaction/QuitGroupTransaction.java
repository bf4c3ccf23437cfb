/*
 * Leaves the group gid via createQuitGroupRequest. The success body is not read and listeners are
 * told of success with a null result.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class QuitGroupTransaction extends FellowBaseTransaction {

	private long gid;

	public QuitGroupTransaction(long gid) {
		super(TRANSACTION_QUIT_GROUP);
		this.gid = gid;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		// Nothing from the response is parsed, so callers must update their own group state once
		// this null success arrives.
		notifySuccess(null);
	}
	
	@Override
	protected void onFellowTransactionError(String errCode, Object data) {
		super.onFellowTransactionError(errCode, data);
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createQuitGroupRequest(gid);
		sendRequest(request);
	}

}
