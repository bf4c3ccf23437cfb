/*
 * Sends an edited user profile and applies the server's updated user locally. onTransact hands all
 * eleven fields to the protocol singleton's request builder. On success the reply's "user" object
 * is parsed into a User. The current account is then updated, its role id saved to preferences,
 * and listeners notified with the User.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;

import java.util.ArrayList;

public class EditUserInfoTransaction extends FellowBaseTransaction {

	private String nickname;
	
	/**
	 * Boxed Long rather than long, so null can be passed on to the request builder.
	 */
	private Long birthday;
	
	private String voiceUri;
	
	private String signature;
	
	private int provinceId;
	
	private int cityId;
	
	private int districtId;
	
    private int proId;
	
	private ArrayList<String> imageUris;
	
	private ArrayList<String> companies;
	
	private ArrayList<String> schools;
	
	public EditUserInfoTransaction(String nickname, Long birthday, String voiceUri, String signature,
			int provinceId, int cityId, int districtId, int proId,
			ArrayList<String> imageUris, ArrayList<String> companies,
			ArrayList<String> schools) {
		super(TRANSACTION_EDIT_USER_INFO);
		this.nickname = nickname;
		this.birthday = birthday;
		this.voiceUri = voiceUri;
		this.signature = signature;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.districtId = districtId;
		this.proId = proId;
		this.imageUris = imageUris;
		this.companies = companies;
		this.schools = schools;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		
		User user = null;
		// A reply that is not a JsonElement, or has no "user" key, leaves user null and ends in a
		// data parse error.
		if(data != null && data instanceof JsonElement) {
			Gson gson = new Gson();
			JsonElement json = (JsonElement) data;
			JsonElement userJson = json.getAsJsonObject().get("user");
			user = gson.fromJson(userJson, User.class);
		}
		
		if(user != null) {
			
			// The account update and the saved role id both happen before listeners are notified.
			AccountManager.getInstance().updateCurrentAccountByUserInfo(user);
			FellowPrefHelper.putRtid(user.rtid);

			notifySuccess(user);
		} else {
			notifyDataParseError();
		}
	}

	@Override
	public void onTransact() {
		
    	THttpRequest request = FellowProtocol.getInstance().createEditUserInfoRequest(nickname, birthday, voiceUri, signature,
    			provinceId, cityId, districtId, proId, imageUris, companies, schools);    	
    	this.sendRequest(request);
	}

}
