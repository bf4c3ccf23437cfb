/*
 * Registers a new account: onTransact builds a register request from the stored username,
 * password, verification code and location through the FellowProtocol singleton and sends it. The
 * success callback then pulls a "token" string out of the reply. A non-empty token is written to
 * FellowPrefHelper before listeners are notified with it, so a listener reading preferences
 * already finds it; anything else is reported as a data-parse error.
 */
package com.aldelix.fellow.network.transaction;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;

public class RegisterTransaction extends FellowBaseTransaction {
    private String username;
    private String password;
    private int provinceId;
	private int cityId;
    private int districtId;
    private String verifyCode;
    private Location location;
	
    /**
     * Built this way, verifyCode stays null, and that null is what onTransact passes to
     * createRegisterRequest.
     */
    @Deprecated
    public RegisterTransaction(String username, String password,
            int provinceId,
            int cityId,
            int districtId,
            Location location) {
    	super(TRANSACTION_TYPE_REGISTER);
        this.username = username;
        this.password = password;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.districtId = districtId;
        this.location = location;
    }
    
    public RegisterTransaction(String username, String password, String verifyCode, Location location) {
        super(TRANSACTION_TYPE_REGISTER);
        this.username = username;
        this.password = password;
        this.verifyCode = verifyCode;
        this.location = location;
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createRegisterRequest(username,
                password, verifyCode, location);
        sendRequest(request);
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        // Starts empty so every failed lookup ends at the isEmpty check: a non-object reply, a
        // missing "token" key or {"token": null} all leave "" and reach notifyDataParseError.
        String token = "";
        if (data != null && data instanceof JsonElement) {
            JsonElement tokenJson = (JsonElement) data;
            JsonElement tokenElement = tokenJson.isJsonObject()
                    ? tokenJson.getAsJsonObject().get("token") : null;
            if (tokenElement != null && !tokenElement.isJsonNull()) {
                token = tokenElement.getAsString();
            }
        }

        if (!TextUtils.isEmpty(token)) {
            // Save token
            FellowPrefHelper.putUserToken(token);
            notifySuccess(token);
        } else {
            notifyDataParseError();
        }
    }

}
