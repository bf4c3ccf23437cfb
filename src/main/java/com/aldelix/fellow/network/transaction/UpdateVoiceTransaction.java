/*
 * Uploads a voice recording named by fileName through createUpdateVoiceRequest, and on success
 * maps the reply's "user" member to a User. The user is stored locally before listeners are told:
 * the voiced flag goes to FellowPrefHelper and the account is refreshed through AccountManager, so
 * a listener reading either store sees the new state.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;

/**
 *<p> 描 述 :录音上传<br>
 */
public class UpdateVoiceTransaction extends FellowBaseTransaction {
    
    private String fileName;
    
    public UpdateVoiceTransaction(String fileName) {
        super(TRANSACTION_UPDATE_VOICE);
        this.fileName = fileName;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        User user = null;
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement json = (JsonElement) data;
            // A missing "user" key yields a null User, and so a parse error, with nothing stored.
            JsonElement userJson = json.getAsJsonObject().get("user");
            user = gson.fromJson(userJson, User.class);
        }

        if (user != null) {
            // A bare storage domain means no voice was recorded
            if ("http://media-bucket.example".equals(user.voiceUri)) {
                user.voiceUri = "";
            }
            FellowPrefHelper.putHasRecordVoice(user.voiced);
            AccountManager.getInstance().updateCurrentAccountByUserInfo(user);
            notifySuccess(user);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createUpdateVoiceRequest(fileName);
        sendRequest(request);
    }

}
