/*
 * Publishes a topic with title, content, type, province, tag, image URIs and a media Resource, all
 * passed unchanged to createPublishTopicRequest. On success only the numeric "tid" is read from
 * the response and delivered to listeners as a Long.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.JsonElement;
import com.aldelix.fellow.network.form.Resource;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

import java.util.List;

public class PublishTopicTransaction extends FellowBaseTransaction {
	
	private String title;
	private String content;
	private String type;
	private int provinceId;
	private int tagId;
	/**
	 * The list is kept by reference, so URIs added or removed by the caller before onTransact runs
	 * change what is sent.
	 */
	private List<String> imgUris;
	private Resource media;

	public PublishTopicTransaction(String title, String content, String type,
			int provinceId, int tagId, List<String> imgUris, Resource media) {
		super(TRANSACTION_PUBLISH_TOPIC);
		this.title = title;
		this.content = content;
		this.type = type;
		this.provinceId = provinceId;
		this.tagId = tagId;
		this.imgUris = imgUris;
		this.media = media;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		// Zero means "no id": a null or non-JSON payload keeps it, and a server tid of 0 is also
		// reported as a parse error.
		long tid = 0;
		if (data != null && data instanceof JsonElement) {
			JsonElement jsonElement = (JsonElement)data;
			tid = jsonElement.getAsJsonObject().get("tid").getAsLong();
		}
		if (tid != 0) {
			// The id is boxed because listeners receive an Object. For example, a tid of 42
			// reaches them as Long 42.
			notifySuccess(Long.valueOf(tid));
		} else {
			notifyDataParseError();
		}
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createPublishTopicRequest(
				title, content, type, provinceId, tagId, imgUris, media);
		sendRequest(request);
	}

}
