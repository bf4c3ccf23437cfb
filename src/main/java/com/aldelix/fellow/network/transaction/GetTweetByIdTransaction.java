/*
 * Fetches one tweet by id: onTransact builds the request through FellowProtocol and sends it, and
 * the success callback reads the response's "tweet" member into a Tweet. Listeners then get that
 * Tweet, or a parse error if it could not be read.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetTweetByIdTransaction extends FellowBaseTransaction {

	private long twid;
	
	public GetTweetByIdTransaction(long twid) {
		super(TRANSACTION_GET_TWEET_BY_ID);
		this.twid = twid;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		Tweet bean = null;
		if (data != null && data instanceof JsonElement) {
			Gson gson = new Gson();
			JsonElement jb = (JsonElement)data;
			// If the response has no "tweet" member, get returns null and Gson maps a null element
			// to null, so the parse-error branch runs.
			JsonElement je = jb.getAsJsonObject().get("tweet");
			bean = gson.fromJson(je, Tweet.class);
		} 
		if (bean != null) {
			notifySuccess(bean);
		} else {
			notifyDataParseError();
		}
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createGetTwidByIdRequest(twid);
		sendRequest(request);
	}

}
