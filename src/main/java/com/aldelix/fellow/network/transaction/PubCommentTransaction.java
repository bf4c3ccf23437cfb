/*
 * Posts a comment to topic tid. The text, the replyCid and a media Resource go unchanged to
 * createPubCommentRequest. Success is reported with null, so callers receive no data from the
 * response.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.form.Resource;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class PubCommentTransaction extends FellowBaseTransaction {
	
	private long tid;
	private String content;
	private long replyCid;
	private Resource media;

	public PubCommentTransaction(long tid, String content, long replyCid,
			Resource media) {
		super(TRANSACTION_PUB_COMMENT);
		this.tid = tid;
		this.content = content;
		this.replyCid = replyCid;
		this.media = media;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		// The response body is not inspected. Any successful reply, whatever it contains, ends
		// here as a null result.
		notifySuccess(null);
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createPubCommentRequest(
				tid, content, replyCid, media);
		sendRequest(request);
	}

}
