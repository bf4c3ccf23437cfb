/*
 * Logs in with third-party credentials. The uid, token and provider type go to
 * createLoginThirdRequest. On success the body becomes a LoginBean, which is stored as the login
 * account unless its status is NEW. The user's rtid and voiced flag are then saved to preferences,
 * and listeners are notified.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;

public class LoginThirdTransaction extends FellowBaseTransaction {
	
	private String thirdUid;
	private String thirdToken;
	private String thirdType;

	/**
	 * The transaction type comes from the caller, not a fixed constant, so this one class can
	 * serve several type codes.
	 */
	public LoginThirdTransaction(int type, String thirdUid,
			String thirdToken, String thirdType) {
		super(type);
		this.thirdUid = thirdUid;
		this.thirdToken = thirdToken;
		this.thirdType = thirdType;
	}

	@Override
	protected void onFellowTransactionSuccess(Object jo) {
		LoginBean bean = null;
		if (jo != null && jo instanceof JsonElement) {
			Gson gson = new Gson();
			JsonElement je = (JsonElement)jo;
			bean = gson.fromJson(je, LoginBean.class);
		} 
		if (bean != null) {
			// The check ignores case, so "new" or "New" also skip setLoginAccount. The rtid and
			// voiced writes below still happen in every case.
			if (!bean.account.status.equalsIgnoreCase("NEW")) {
				AccountManager.getInstance().setLoginAccount(bean);
			}
			FellowPrefHelper.putRtid(bean.user.rtid);
			FellowPrefHelper.putHasRecordVoice(bean.user.voiced);
			// The preferences are written before this call, so any listener run from it can
			// already read them.
			notifySuccess(bean);
		} else {
			notifyDataParseError();
		}
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createLoginThirdRequest(thirdUid, thirdToken, thirdType);
		sendRequest(request);
	}

}
