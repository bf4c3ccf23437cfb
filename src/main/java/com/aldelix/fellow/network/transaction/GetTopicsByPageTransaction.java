/*
 * Fetches one page of topics, either starred topics or the user's own, chosen by the type given to
 * the constructor, and parses the reply into a GetTopicsByPageBean. The type goes to the base
 * class and is also kept in a field, which onTransact compares against the two topic types to pick
 * the request. Offset and limit are shared by both requests.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetTopicsByPageBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetTopicsByPageTransaction extends FellowBaseTransaction {

    private int offset;
    private int limit;
    /**
     * This field repeats the value passed to super, so onTransact can branch on it directly.
     */
    private int type;

    public GetTopicsByPageTransaction(int type, int offset, int limit) {
        super(type);
        this.type = type;
        this.offset = offset;
        this.limit = limit;
    }

    protected void onFellowTransactionSuccess(Object data) {
        GetTopicsByPageBean bean = null;
        // A null or non-JsonElement payload, or a null result from Gson, is reported as a data
        // parse error. Either kind of request gives the same bean type.
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement)data;
            bean = gson.fromJson(dataMapJson, GetTopicsByPageBean.class);
        }
        if (bean != null){
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    /*
     * 获取收藏的或我发布的话题
     */
    @Override
    public void onTransact() {
        THttpRequest request = null;
        // TRANSACTION_GET_TOPICS_STARRED selects the starred-topics request and
        // TRANSACTION_GET_TOPICS_OF_MINE the own-topics request. Both take the same offset and
        // limit and parse into GetTopicsByPageBean.
        if (type == TRANSACTION_GET_TOPICS_STARRED) {
            request = FellowProtocol.getInstance().createGetTopicsStarredRequest(offset, limit);
        }else if (type == TRANSACTION_GET_TOPICS_OF_MINE) {
            request = FellowProtocol.getInstance().createGetTopicsOfMineRequest(offset, limit);
        }
        sendRequest(request);
    }
}
