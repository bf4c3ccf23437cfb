/*
 * Fetches the tag list with a request that takes no parameters and parses the reply into a
 * GetTagsBean. onTransact builds and sends the request, and onFellowTransactionSuccess delivers
 * the bean or reports a parse error.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetTagsBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetTagsTransaction extends FellowBaseTransaction {

    /**
     * Type TRANSACTION_GET_TAGS takes no parameters, and the tags request is built without any.
     */
    public GetTagsTransaction() {
        super(TRANSACTION_GET_TAGS);
    }

    protected void onFellowTransactionSuccess(Object data) {
        GetTagsBean bean = null;
        // Only a JsonElement payload is parsed. A null or other payload, or a null Gson result,
        // calls notifyDataParseError.
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement) data;
            bean = gson.fromJson(dataMapJson, GetTagsBean.class);
        }
        if (bean != null) {
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    /*
     * 获取tags
     */
    @Override
    public void onTransact() {
        // The request takes no arguments, so every instance sends the same query.
        THttpRequest request = FellowProtocol.getInstance().createGetTagsRequest();
        sendRequest(request);
    }
}
