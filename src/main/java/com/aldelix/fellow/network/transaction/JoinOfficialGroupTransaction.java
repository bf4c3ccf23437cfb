/*
 * Joins the official group that links two areas. onTransact passes both area ids to
 * createJoinOfficialGroupRequest and sends it. On success the response's "group" member is read
 * into a Group and passed to listeners.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.meta.Group;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class JoinOfficialGroupTransaction extends FellowBaseTransaction {

	private int srcAreaId; // 源区域(地区)id
	private int dstAreaId; // 目标区域(地区)id

	public JoinOfficialGroupTransaction(int srcAreaId, int dstAreaId) {
		super(TRANSACTION_JOIN_OFFICIAL_GROUP);
		this.srcAreaId = srcAreaId;
		this.dstAreaId = dstAreaId;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		Group bean = null;
		if (data != null && data instanceof JsonElement) {
			Gson gson = new Gson();
			JsonElement jo = (JsonElement)data;
			// When "group" is absent, get returns null and Gson gives null, so
			// notifyDataParseError runs instead of a success.
			JsonElement je = jo.getAsJsonObject().get("group");
			bean = gson.fromJson(je, Group.class);
		} 
		if (bean != null) {
			notifySuccess(bean);
		} else {
			notifyDataParseError();
		}
	}

	@Override
	public void onTransact() {
		// The source area goes first and the destination second; swapping the two would ask for a
		// different pairing.
		THttpRequest request = FellowProtocol.getInstance().createJoinOfficialGroupRequest(
				srcAreaId, dstAreaId);
		sendRequest(request);
	}
}
