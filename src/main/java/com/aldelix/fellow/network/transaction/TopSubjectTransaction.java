package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

/**
 * Tops or untops a subject. The type picks the request and also serves as the transaction type.
 */
public class TopSubjectTransaction extends FellowBaseTransaction {

	private Subject subject;
	/**
	 * Kept so onTransact can choose between the top and untop requests.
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
		// Only 8198 and 8206 build a request; any other type leaves it null.
		THttpRequest request = null;
		// 8198: top the subject; 8206: cancel top
		if(type == 8198){
			request = FellowProtocol.getInstance().createTopSubject(subject);
		} else if(type == 8206){
			request = FellowProtocol.getInstance().createUnTopSubject(subject);
		}
		sendRequest(request);
	}

}
