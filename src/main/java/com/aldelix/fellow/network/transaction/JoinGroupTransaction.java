/*
 * Joins a group by gid: onTransact sends the request from createJoinGroupRequest. The success
 * callback maps the body onto the GetGroupBean wrapper and hands listeners the group inside it.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.meta.GetGroupBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class JoinGroupTransaction extends FellowBaseTransaction {

	private long gid;

	public JoinGroupTransaction(long gid) {
		super(TRANSACTION_JOIN_GROUP);
		this.gid = gid;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		GetGroupBean gb = null;
		if (data != null && data instanceof JsonElement) {
			Gson gson = new Gson();
			JsonElement je = (JsonElement)data;
			gb = gson.fromJson(je, GetGroupBean.class);
		} 
		if (gb != null) {
			// Listeners receive the wrapper's group field, not the GetGroupBean itself. Only the
			// wrapper is checked for null here.
			notifySuccess(gb.group);
		} else {
			notifyDataParseError();
		}
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createJoinGroupRequest(gid);
		sendRequest(request);
	}

}
