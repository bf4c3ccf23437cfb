/*
 * Sends a forgot-password request for one username and reports the "key" string read from the
 * reply payload as the success value.
 */
package com.aldelix.fellow.network.transaction;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class ForgetPasswdTransaction extends FellowBaseTransaction {


    private String username;

    public ForgetPasswdTransaction(String username) {
        super(TRANSACTION_FORGET_PASSWD);
        this.username = username;
    }

    /**
     * A payload that isn't an object, or lacks "key", or has an empty key, is reported as a parse
     * error.
     */
    @Override
    protected void onFellowTransactionSuccess(Object data) {
        String key = "";
        if (data != null && data instanceof JsonElement) {
            JsonElement tokenJson = (JsonElement) data;
            JsonElement keyElement = tokenJson.isJsonObject()
                    ? tokenJson.getAsJsonObject().get("key") : null;
            if (keyElement != null && !keyElement.isJsonNull()) {
                // For a number or boolean primitive, getAsString returns its text form, which also
                // counts as a key.
                key = keyElement.getAsString();
            }
        }
        if (!TextUtils.isEmpty(key)) {
            // The success data is the bare key string, not the JSON object it came from.
            notifySuccess(key);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        // The request's only input is the username given to the constructor.
        THttpRequest request = FellowProtocol.getInstance().createForgetPasswdRequest(username);
        sendRequest(request);
    }
}
