/*
 * Shares a Tweet through the request createShareTweet builds. The tweet field is public, so it can
 * be replaced after construction, and onTransact sends whatever it holds at that moment. Success
 * notifies with null.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class ShareTweetTransaction extends FellowBaseTransaction {
	
	public Tweet tweet;
	
	public ShareTweetTransaction(Tweet tweet){
		super(TRANSACTION_SHARE_TWEET);
		this.tweet = tweet;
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
		THttpRequest request = FellowProtocol.getInstance().createShareTweet(tweet);
		sendRequest(request);
	}

}
