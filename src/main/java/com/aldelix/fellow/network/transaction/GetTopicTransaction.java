/*
 * Fetches one topic by id, parses the reply as a GetTopicBean and passes on only its topic field.
 * onTransact builds the request from the stored id.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetTopicBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetTopicTransaction extends FellowBaseTransaction{

    /**
     * This field is public and mutable, so reassigning it before onTransact runs changes which
     * topic is requested.
     */
    public long tid;

    public GetTopicTransaction(long tid) {
        super(TRANSACTION_GET_TOPIC);
        this.tid = tid;
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetTopicRequest(tid);
        sendRequest(request);
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        GetTopicBean bean = null;
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement topicJson = (JsonElement) data;
            bean = gson.fromJson(topicJson, GetTopicBean.class);
        }
        if (bean != null) {
            // Listeners get bean.topic, not the bean. If the reply has no topic field, Gson leaves
            // that field at its default value, and that value is still delivered as a success.
            notifySuccess(bean.topic);
        } else {
            notifyDataParseError();
        }
    }
}
