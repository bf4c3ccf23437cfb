/*
 * Logs in with a username and password through createLoginRequest. On success the body is mapped
 * onto LoginBean. It becomes the stored login account unless the account status is NEW, and the
 * rtid and voice flag are saved before listeners get the bean.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;

public class LoginTransaction extends FellowBaseTransaction {
	
	private String username;
	private String password;
	
	public LoginTransaction(String username, String password) {
		super(TRANSACTION_TYPE_LOGIN);
		this.username = username;
		this.password = password;
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createLoginRequest(username, password);
		sendRequest(request);
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		LoginBean loginInfo = null;
		if (data != null && data instanceof JsonElement) {
			Gson gson = new Gson();
			JsonElement je = (JsonElement)data;
			loginInfo = gson.fromJson(je, LoginBean.class);
		} 
		if (loginInfo != null) {
			// A status of "NEW" in any letter case leaves the stored login account unchanged. Any
			// other status replaces it with this response.
			if (!loginInfo.account.status.equalsIgnoreCase("NEW")) {
				AccountManager.getInstance().setLoginAccount(loginInfo);
			}
			// Both preference writes come before notifySuccess, so a listener invoked from it sees
			// the updated values.
			FellowPrefHelper.putRtid(loginInfo.user.rtid);
			FellowPrefHelper.putHasRecordVoice(loginInfo.user.voiced);
			notifySuccess(loginInfo);
		} else {
			notifyDataParseError();
		}
	}

}
