/*
 * Fetches one page of topics for a tag id, either plain or in-digest, chosen by the type given to
 * the constructor, and parses the reply into an AreaTopicsBean. The type goes to the base class
 * and is also kept in a field, which onTransact checks to pick between the two requests. Tag id,
 * offset and limit are fixed at construction and shared by both.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.AreaTopicsBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetTopicsByTagTransaction extends FellowBaseTransaction {

    private int offset;
    private int limit;
    private int tagId;
    /**
     * This field repeats the value passed to super, so onTransact can compare it with the two tag
     * types.
     */
    private int type;

    public GetTopicsByTagTransaction(int type, int tagId, int offset, int limit) {
        super(type);
        this.type = type;
        this.tagId = tagId;
        this.offset = offset;
        this.limit = limit;
    }

    protected void onFellowTransactionSuccess(Object data) {
        AreaTopicsBean bean = null;
        // Only a JsonElement payload is parsed. Any other payload, or a null Gson result, calls
        // notifyDataParseError, whichever request was sent.
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement)data;
            bean = gson.fromJson(dataMapJson, AreaTopicsBean.class);
        }
        if (bean != null){
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    /*
     * 获取话题区映射的滴滴
     */
    @Override
    public void onTransact() {
        THttpRequest request = null;
        // TRANSACTION_GET_TOPICS_BY_TAG selects the plain by-tag request and
        // TRANSACTION_GET_TOPICS_BY_TAG_IN_DIGEST the in-digest one. Both take the same tagId,
        // offset and limit, and both parse into AreaTopicsBean.
        if (type == TRANSACTION_GET_TOPICS_BY_TAG) {
            request = FellowProtocol.getInstance().createGetTopicsByTagRequest(tagId, offset, limit);
        }else if (type == TRANSACTION_GET_TOPICS_BY_TAG_IN_DIGEST) {
            request = FellowProtocol.getInstance().createGetTopicsByTagInDigestRequest(tagId, offset, limit);
        }
        sendRequest(request);
    }
}
