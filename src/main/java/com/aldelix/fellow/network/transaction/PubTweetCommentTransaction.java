/*
 * Publishes a comment on a tweet. The TweetComment given at construction is handed whole to
 * createPubTweetComment when onTransact runs. On success the response is mapped onto
 * PubTweetCommentBean, which listeners receive.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.PubTweetCommentBean;
import com.aldelix.fellow.network.bean.meta.TweetComment;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class PubTweetCommentTransaction extends FellowBaseTransaction {
	
	/**
	 * Only a reference is kept, so edits made to this object before onTransact runs appear in the
	 * request.
	 */
	private TweetComment tweetComment;

	public PubTweetCommentTransaction(TweetComment tweetComment) {
		super(TRANSACTION_PUB_TWEET_COMMENT);
		this.tweetComment = tweetComment;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		PubTweetCommentBean bean = null;
		if (data != null && data instanceof JsonElement) {
			Gson gson = new Gson();
			JsonElement je = (JsonElement)data;
			// The whole top-level body is mapped. A null or non-JSON payload keeps bean null and
			// is reported as a parse error.
			bean = gson.fromJson(je, PubTweetCommentBean.class);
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
		THttpRequest request = FellowProtocol.getInstance().createPubTweetComment(tweetComment);
		sendRequest(request);
	}

}
