package com.aldelix.fellow.network.transaction;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;

/**
 * Registers through a third-party account. Like RegisterTransaction, it stores the returned token
 * before it reports success.
 */
public class ThirdRegisterTransaction extends FellowBaseTransaction {
    private String thirdUid;
    private String thirdToken;
    private String thirdType;
    private Location location;
    
    /**
     * 
     * @param thirdUid The third-party account id.
     * @param thirdToken The third-party account token.
     * @param thirdType The third-party account type.
     * @param provinceId
     * @param cityId
     * @param districtId
     * @param location
     */
    @Deprecated
    public ThirdRegisterTransaction(int type, String thirdUid,
            String thirdToken, String thirdType, int provinceId, int cityId, int districtId,
            Location location) {
        super(type);
        this.thirdUid = thirdUid;
        this.thirdToken = thirdToken;
        this.thirdType = thirdType;
        this.location = location;
    }
    
    /**
     * 
     * @param type
     * @param thirdUid The third-party account id.
     * @param thirdToken The third-party account token.
     * @param thirdType The third-party account type.
     * @param location
     */
    public ThirdRegisterTransaction(int type, String thirdUid,
            String thirdToken, String thirdType, Location location) {
        // The type comes from the caller; no fixed transaction type is set here.
        super(type);
        this.thirdUid = thirdUid;
        this.thirdToken = thirdToken;
        this.thirdType = thirdType;
        this.location = location;
    }

    /**
     * Reads the "token" field from the response data.
     * @param data
     */
    @Override
    protected void onFellowTransactionSuccess(Object data) {
        // This empty default sends a null or non-JSON payload to notifyDataParseError.
        String token = "";
        if (data != null && data instanceof JsonElement) {
            JsonElement tokenJson = (JsonElement) data;
            // Expects a JSON object holding a string "token".
            JsonElement tokenElement = tokenJson.isJsonObject()
                    ? tokenJson.getAsJsonObject().get("token") : null;
            if (tokenElement != null && !tokenElement.isJsonNull()) {
                token = tokenElement.getAsString();
            }
        }

        // An empty token also counts as failure. The token is saved before notifySuccess, so
        // success handlers can read it from preferences.
        if (!TextUtils.isEmpty(token)) {
            // Save token
            FellowPrefHelper.putUserToken(token);
            notifySuccess(token);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        // The location is sent along with the third-party credentials.
        THttpRequest request = FellowProtocol.getInstance()
                .createRegThirdRequest(thirdUid, thirdToken, thirdType, location);
        sendRequest(request);
    }
    
}
