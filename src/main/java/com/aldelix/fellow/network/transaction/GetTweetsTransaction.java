/*
 * Requests a page of tweets for a given Subject. The subject, offset and limit are held from
 * construction until onTransact passes them to createGetTweets and sends the request. The success
 * callback maps the whole response onto GetTweetsBean for listeners.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetTweetsBean;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetTweetsTransaction extends FellowBaseTransaction {
	
	/**
	 * Only a reference is held, so changes the caller makes to this Subject before onTransact runs
	 * are reflected in the request.
	 */
	private Subject subject;
	private int offset;
	private int limit;
	
	public GetTweetsTransaction(Subject subject, int offset, int limit) {
		super(TRANSACTION_GET_TWEETS);
		this.subject = subject;
		this.offset = offset;
		this.limit = limit;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		GetTweetsBean bean = null;
		if (data != null && data instanceof JsonElement) {
			Gson gson = new Gson();
			JsonElement je = (JsonElement)data;
			// A null or non-JSON payload skips this mapping, leaves bean null, and is reported
			// through notifyDataParseError.
			bean = gson.fromJson(je, GetTweetsBean.class);
		} 
		if (bean != null) {
			notifySuccess(bean);
		} else {
			notifyDataParseError();
		}
	}
	
	@Override
	protected void onFellowTransactionError(String errCode, Object data) {
		super.onFellowTransactionError(errCode, data);
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createGetTweets(subject, offset, limit);
		sendRequest(request);
	}

}
