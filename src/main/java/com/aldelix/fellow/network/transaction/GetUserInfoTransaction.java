/*
 * Loads one user's profile by uid: onTransact sends the request from createGetUserInfoRequest, and
 * the success callback reads the "user" member into a User for listeners.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetUserInfoTransaction extends FellowBaseTransaction {
	
	private long uid;
	
	public GetUserInfoTransaction(long uid) {
		super(TRANSACTION_GET_USER_INFO);
		this.uid = uid;
	}

	@Override
	protected void onFellowTransactionSuccess(Object jo) {
		User bean = null;
		if (jo != null && jo instanceof JsonElement) {
			Gson gson = new Gson();
			// A response without a "user" member yields a null element, which Gson maps to null,
			// so this case ends as a parse error.
			JsonElement je = ((JsonElement)jo).getAsJsonObject().get("user");
			bean = gson.fromJson(je, User.class);
		} 
		if (bean != null) {
			notifySuccess(bean);
		} else {
			notifyDataParseError();
		}
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createGetUserInfoRequest(uid);
		sendRequest(request);
	}

}
