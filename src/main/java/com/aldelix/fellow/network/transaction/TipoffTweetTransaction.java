/*
 * Reports a Tweet together with a text by sending the request createTipoffTweet builds from both.
 * Success writes an error-level log line tagged with the class name and then notifies listeners
 * with null.
 */
package com.aldelix.fellow.network.transaction;

import android.util.Log;

import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class TipoffTweetTransaction extends FellowBaseTransaction {
	
	private Tweet tweet;
	private String content;
	
	public TipoffTweetTransaction(Tweet tweet,String content){
		super(TRANSACTION_TIP_OFF_TWEET);
		this.tweet = tweet;
		this.content = content;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		Log.e("TipoffTweetTransaction", "success");
		notifySuccess(null);
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createTipoffTweet(tweet,content);
		sendRequest(request);
	}

}
