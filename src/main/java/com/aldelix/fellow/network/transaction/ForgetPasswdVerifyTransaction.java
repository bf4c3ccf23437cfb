/*
 * Sends a username, a key and a verification code for the verify step. The reply is parsed the
 * same way as in ForgetPasswdTransaction, and its "key" string is reported as the success value.
 */
package com.aldelix.fellow.network.transaction;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class ForgetPasswdVerifyTransaction extends FellowBaseTransaction {

    /**
     * The key that is sent with the request; handling the reply does not change it.
     */
    private String key;
    private String username;
    private String verifyCode;

    public ForgetPasswdVerifyTransaction(String username, String key, String verifyCode) {
        super(TRANSACTION_FORGET_PASSWD_VERIFY);
        this.username = username;
        this.key = key;
        this.verifyCode = verifyCode;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        // This local shadows the key field. The key read from the reply is only passed on through
        // notifySuccess and never overwrites the key that was sent.
        String key = "";
        if (data != null && data instanceof JsonElement) {
            JsonElement tokenJson = (JsonElement) data;
            JsonElement keyElement = tokenJson.isJsonObject()
                    ? tokenJson.getAsJsonObject().get("key") : null;
            if (keyElement != null && !keyElement.isJsonNull()) {
                key = keyElement.getAsString();
            }
        }
        if (!TextUtils.isEmpty(key)) {
            notifySuccess(key);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createForgetPasswdVerifyRequest(username, key, verifyCode);
        sendRequest(request);
    }
}
