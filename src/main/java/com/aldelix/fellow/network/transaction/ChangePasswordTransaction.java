/*
 * Sends the old and new passwords through a request the protocol singleton builds, and reports
 * success without data.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class ChangePasswordTransaction extends FellowBaseTransaction {

	private String passwdOld;
	private String passwdNew;
	
	public ChangePasswordTransaction(String passwdOld, String passwdNew) {
		super(TRANSACTION_CHANGE_PASSWORD);
		this.passwdOld = passwdOld;
		this.passwdNew = passwdNew;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		// The reply body is ignored; only the outcome matters to listeners.
		notifySuccess(null);
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createChangePasswordRequest(passwdOld, passwdNew);
		this.sendRequest(request);
	}

}
