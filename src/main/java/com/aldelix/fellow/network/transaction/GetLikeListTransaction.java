/*
 * Fetches one page of the like list for a user id and parses the reply into a UserListBean. The
 * constructor fixes the id, offset and limit, and onTransact builds the request from them and
 * sends it.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.UserListBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetLikeListTransaction extends FellowBaseTransaction{

    private long uid;
    /**
     * Offset and limit go into the request unchanged. They have no setters, so each further page
     * needs a new transaction.
     */
    private int offset;
    private int limit;

    public GetLikeListTransaction(long uid, int offset, int limit) {
        super(TRANSACTION_GET_LIKE_LIST);
        this.uid = uid;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        UserListBean bean = null;
        // A payload that is not a JsonElement, or one that Gson turns into null, is reported
        // through notifyDataParseError.
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement) data;
            bean = gson.fromJson(dataMapJson, UserListBean.class);
        }
        if (bean != null) {
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetLikeListRequest(uid, offset, limit);
        sendRequest(request);
    }
}
