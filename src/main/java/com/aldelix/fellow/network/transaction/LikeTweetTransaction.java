/*
 * Likes a tweet: when onTransact runs, the whole Tweet object, not just an id, goes to
 * createLikeTweet.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class LikeTweetTransaction extends FellowBaseTransaction {

	private Tweet tweet;
	
	public LikeTweetTransaction(Tweet tweet) {
		super(TRANSACTION_LIKE_TWEET);
		this.tweet = tweet;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		// The body is ignored and listeners get null, so they must already hold the tweet they
		// acted on.
		notifySuccess(null);
	}
	
	@Override
	protected void onFellowTransactionError(String errCode, Object data) {
		super.onFellowTransactionError(errCode, data);
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createLikeTweet(tweet);
		sendRequest(request);
	}

}
