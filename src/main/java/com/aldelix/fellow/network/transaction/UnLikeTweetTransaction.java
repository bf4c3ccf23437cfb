/*
 * Withdraws a like on a Tweet through createUnLikeTweet. Unlike the other one-line success
 * handlers here, it forwards the reply data to listeners unchanged instead of null. The error
 * override only delegates to the base class.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class UnLikeTweetTransaction extends FellowBaseTransaction {
	
	private Tweet tweet;

	public UnLikeTweetTransaction(Tweet tweet) {
		super(TRANSACTION_UNLIKE_TWEET);
		this.tweet = tweet;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		notifySuccess(data);
	}

	@Override
	protected void onFellowTransactionError(String errCode, Object data) {
		super.onFellowTransactionError(errCode, data);
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createUnLikeTweet(tweet);
		sendRequest(request);
	}

}
