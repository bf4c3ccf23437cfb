/*
 * Fetches the recommended group list with a request that takes no parameters and delivers the
 * reply as a GetGroupBean. onTransact builds and sends the request, and onFellowTransactionSuccess
 * either hands the parsed bean to notifySuccess or reports a parse error.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetGroupBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

/**
 * Uses type TRANSACTION_GET_GROUP_RECOMMEND and the same request as the recommended branch of
 * GetGroupTransaction, but parses into GetGroupBean instead of GetGroupsBean.
 */
public class GetOfficialOfRecommendTransaction extends FellowBaseTransaction {

    public GetOfficialOfRecommendTransaction() {
        super(TRANSACTION_GET_GROUP_RECOMMEND);
    }

    protected void onFellowTransactionSuccess(Object data) {
        GetGroupBean bean = null;
        // A null or non-JsonElement payload is never passed to Gson and ends as a data parse
        // error.
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement)data;
            bean = gson.fromJson(dataMapJson, GetGroupBean.class);
        }
        if (bean != null){
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    /*
     * 获取 推荐群组
     */
    @Override
    public void onTransact() {
        // The request takes no arguments, so each instance sends the same recommended-group query.
        THttpRequest request = FellowProtocol.getInstance().createGetOfficialOfRecommend();
        sendRequest(request);
    }
}
