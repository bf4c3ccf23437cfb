/*
 * Publishes a tweet under subject subid. The text, an image URI and an audio Resource go to
 * createPubTweet in that order. The success callback maps the response onto PubTweetBean for
 * listeners, or reports a parse error.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.PubTweetBean;
import com.aldelix.fellow.network.form.Resource;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class PubTweetTransaction extends FellowBaseTransaction {
	
	private long subid;
	private String content;
	private String imageUri;
	private Resource audio;
	
	public PubTweetTransaction(long subid, String content, String imageUri,
			Resource audio) {
		super(TRANSACTION_PUB_TWEET);
		this.subid = subid;
		this.content = content;
		this.imageUri = imageUri;
		this.audio = audio;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		PubTweetBean bean = null;
		if (data != null && data instanceof JsonElement) {
			Gson gson = new Gson();
			JsonElement je = (JsonElement)data;
			// Gson fills PubTweetBean from the top-level body. When no JsonElement arrives, bean
			// stays null and the else branch reports a parse error.
			bean = gson.fromJson(je, PubTweetBean.class);
		} 
		if (bean != null) {
			notifySuccess(bean);
		} else {
			notifyDataParseError();
		}
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createPubTweet(subid, content, imageUri, audio);
		sendRequest(request);
	}

}
