/*
 * Pins or unpins a Subject depending on the type passed in: onTransact picks createTopSubject or
 * createUnTopSubject, and the same type is also handed to the base class. Success notifies with
 * null, and the parse-error override only calls the base version.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class TopSubjectTransaction extends FellowBaseTransaction {

	private Subject subject;
	/**
	 * Copy of the constructor's type, kept here for the branch in onTransact.
	 */
	private int type;
	public TopSubjectTransaction(int type, Subject subject) {
		super(type);
		this.type = type;
		this.subject = subject;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		notifySuccess(null);
	}

	@Override
	protected void notifyDataParseError() {
		super.notifyDataParseError();
	}

	@Override
	public void onTransact() {
		// Only TRANSACTION_TOP_SUBJECT and TRANSACTION_UNTOP_SUBJECT build a request; any other type
		// leaves it null.
		THttpRequest request = null;
		// TRANSACTION_TOP_SUBJECT: top the subject; TRANSACTION_UNTOP_SUBJECT: cancel top
		if(type == TRANSACTION_TOP_SUBJECT){
			request = FellowProtocol.getInstance().createTopSubject(subject);
		} else if(type == TRANSACTION_UNTOP_SUBJECT){
			request = FellowProtocol.getInstance().createUnTopSubject(subject);
		}
		sendRequest(request);
	}

}
