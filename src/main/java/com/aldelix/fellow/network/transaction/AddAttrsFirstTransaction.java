/*
 * Sends a user's first profile attributes and treats the reply as a fresh login. onTransact builds
 * the request from the stored fields through the protocol singleton and sends it. On success the
 * reply is parsed into a LoginBean. Its token, role id and voice flag are saved to preferences,
 * the account manager is updated, and listeners are then notified.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;

public class AddAttrsFirstTransaction extends FellowBaseTransaction {
	
	private String avatorUri;
	
	private String nickname;
	
	private long birthday;
	
	private int proId;
	
	private String gender;
	
	private String voiceUri;
	
	private int provinceId;
	
	private int cityId;
	
	private int districtId;
	
	private String inviteCode;
	
	/**
	 * Leaves voiceUri and inviteCode null and the three region ids at zero, and these defaults
	 * still go into the request in onTransact.
	 */
	@Deprecated
	public AddAttrsFirstTransaction(String avatorUri, String nickname, long birthday, int proId, String gender) {
		super(TRANSACTION_ADD_ATTRS_FIRST);
		this.avatorUri = avatorUri;
		this.nickname = nickname;
		this.birthday = birthday;
		this.proId = proId;
		this.gender = gender;
	}
	
	public AddAttrsFirstTransaction(String avatorUri, String nickname, long birthday, int proId, String gender, 
			String voiceUri, int provinceId, int cityId, int districtId, String inviteCode) {
		super(TRANSACTION_ADD_ATTRS_FIRST);
		this.avatorUri = avatorUri;
		this.nickname = nickname;
		this.birthday = birthday;
		this.proId = proId;
		this.gender = gender;
		this.voiceUri = voiceUri;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.districtId = districtId;
		this.inviteCode = inviteCode;		
	}
	
	@Override
	public void onTransact() {
		// Always passes all ten fields, whichever constructor set them.
		THttpRequest request = FellowProtocol.getInstance().createAddAttrsFirstRequest(
				avatorUri, nickname, birthday, proId, gender, voiceUri, provinceId, cityId, districtId, inviteCode);
		this.sendRequest(request);
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		LoginBean loginInfo = null;
		
		// Only a JsonElement reply is parsed; anything else leaves loginInfo null and ends in a
		// data parse error.
		if(data != null && data instanceof JsonElement) {
			Gson gson = new Gson();
			JsonElement json = (JsonElement) data;
			
			loginInfo = gson.fromJson(json, LoginBean.class);
		}
		
		if(loginInfo != null) {
			// if not get token, use the previous token
			if(loginInfo.token == null) {
				loginInfo.token = FellowPrefHelper.getUserToken();
			}
			
			// The saved preferences and the account update run before notifySuccess.
			FellowPrefHelper.putRtid(loginInfo.user.rtid);
			// put whether user has already recorded voice
			FellowPrefHelper.putHasRecordVoice(loginInfo.user.voiced);
	    	
			AccountManager.getInstance().setLoginAccount(loginInfo);

			this.notifySuccess(loginInfo);
		} else {
			this.notifyDataParseError();
		}
	}
}
