/*
 * Fetches one page of commented items, with only offset and limit as request parameters, and maps
 * the reply into a GetCommentsBean.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetCommentsBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetCommentedTransaction extends FellowBaseTransaction {

    private int offset;

    private int limit;

    public GetCommentedTransaction(int offset, int limit) {
        super(TRANSACTION_GET_COMMENTED);
        this.offset = offset;
        this.limit = limit;
    }

    /**
     * Uses the same GetCommentsBean as GetCommentsTransaction, but unlike it stores nothing
     * locally before notifying.
     */
    @Override
    protected void onFellowTransactionSuccess(Object data) {
        GetCommentsBean bean = null;
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement jsonElement = (JsonElement) data;
            bean = gson.fromJson(jsonElement, GetCommentsBean.class);
        }
        if (bean != null) {
            notifySuccess(bean);

        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        // offset and limit go into the request unchanged.
        THttpRequest request = FellowProtocol.getInstance().createGetCommentedRequest(offset, limit);
        sendRequest(request);
    }
}
