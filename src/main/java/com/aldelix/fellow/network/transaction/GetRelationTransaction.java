/*
 * Fetches the relation record for a user id and delivers only the "relation" object of the reply,
 * parsed as a UserRelation. onTransact builds the request from the stored id, and
 * onFellowTransactionSuccess unwraps and parses the reply.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.aldelix.fellow.network.bean.meta.UserRelation;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetRelationTransaction extends FellowBaseTransaction{

    private long uid;

    public GetRelationTransaction(long uid) {
        super(TRANSACTION_GET_RELATION);
        this.uid = uid;
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetRelationRequest(uid);
        sendRequest(request);
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        UserRelation userRelation = null;
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            // getAsJsonObject throws IllegalStateException if the payload is not a JSON object. A
            // missing "relation" key gives a null element, which Gson maps to null and so to
            // notifyDataParseError.
            JsonObject dataJson = ((JsonElement) data).getAsJsonObject();
            JsonElement userJson = dataJson.get("relation");
            userRelation = gson.fromJson(userJson, UserRelation.class);
        }
        if (userRelation != null) {
            notifySuccess(userRelation);
        } else {
            notifyDataParseError();
        }
    }

}
