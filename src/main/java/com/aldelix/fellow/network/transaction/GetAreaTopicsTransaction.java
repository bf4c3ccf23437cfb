/*
 * Fetches a page of topics for a province, from either the area list or the recommended list
 * depending on the type ID passed in, and maps the reply into an AreaTopicsBean.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.AreaTopicsBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetAreaTopicsTransaction extends FellowBaseTransaction {

    private int provinceId;
    private int limit;
    private int offset;

    /**
     * type must be one of the two IDs handled in onTransact. The constructor takes offset before
     * limit and stores both for the request.
     */
    public GetAreaTopicsTransaction(int type,int provinceId, int offset, int limit) {
        super(type);
        this.provinceId = provinceId;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public void onTransact() {
        THttpRequest request=null;
        // Both branches send the same province, offset and limit; only the request builder
        // differs.
        switch (getType()){
            case TRANSACTION_GET_AREA_TOPICS:
                request=FellowProtocol.getInstance().createGetTopicsByAreaRequest(provinceId, offset, limit);
                break;
            case TRANSACTION_QUERY_REC_TOPICS_BY_AREA:
                request=FellowProtocol.getInstance().createQueryRecTopicsByAreaRequest(provinceId, offset, limit);
                break;
            default:
                break;
        }
        sendRequest(request);
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        AreaTopicsBean bean = null;
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement json = (JsonElement) data;
            // A payload that is a JSON null maps to a null bean and is reported as a parse error.
            // So is a missing payload or one that is not a JsonElement.
            bean = gson.fromJson(json, AreaTopicsBean.class);
        }
        if (bean != null) {
            notifySuccess(bean);

        } else {
            notifyDataParseError();
        }
    }
}
