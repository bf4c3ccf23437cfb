/*
 * Fetches the relation data for a topic id and parses the reply into a GetTopicRelationBean. The
 * constructor stores the id, onTransact builds and sends the request from it, and
 * onFellowTransactionSuccess parses the payload.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetTopicRelationBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetTopicRelationTransaction extends FellowBaseTransaction{

    /**
     * The topic id is fixed at construction and passed unchanged to createGetTopicRelationRequest.
     */
    private long tid;

    public GetTopicRelationTransaction(long tid) {
        super(TRANSACTION_GET_TOPIC_RELATION);
        this.tid = tid;
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetTopicRelationRequest(tid);
        sendRequest(request);
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        GetTopicRelationBean bean = null;
        // A null or non-JsonElement payload, or a null parse result, goes to notifyDataParseError
        // rather than notifySuccess.
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement) data;
            bean = gson.fromJson(dataMapJson, GetTopicRelationBean.class);
        }
        if (bean != null) {
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }
}
