/*
 * Looks up one user by a numeric rtid: onTransact sends the id through createGetByRtidRequest. The
 * success callback reads the "user" member of the reply object and maps it to a User with Gson
 * before notifying listeners.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class SearchByRtidTransaction extends FellowBaseTransaction {
    private long rtid;

    public SearchByRtidTransaction(long rtid) {
        super(TRANSACTION_SEARCH_BY_RTID);
        this.rtid = rtid;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        User user = null;
        if (data != null && data instanceof JsonElement) {
            // Gson
            Gson gson = new Gson();
            JsonElement json = (JsonElement) data;
            // If the reply has no "user" key, get returns null, Gson maps that to a null User, and
            // the result is a parse error.
            JsonElement userJson = json.getAsJsonObject().get("user");
            user = gson.fromJson(userJson, User.class);
        }

        if (user != null) {
            notifySuccess(user);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetByRtidRequest(rtid);
        sendRequest(request);
    }
    
}
