/*
 * Fetches one page of recommended images, using the offset and limit fixed at construction, and
 * parses the reply into a GetRecImgsBean. onTransact builds and sends the request, and the success
 * handler parses the payload.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.aldelix.fellow.network.bean.GetRecImgsBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetRecImgsTransaction extends FellowBaseTransaction {

    private int offset;
    private int limit;

    /**
     * Offset and limit are stored as given and passed unchanged to createGetRecImgsRequest.
     */
    public GetRecImgsTransaction(int offset, int limit) {
        super(TRANSACTION_GET_REC_IMGS);
        this.offset = offset;
        this.limit = limit;
    }

    protected void onFellowTransactionSuccess(Object data) {
        GetRecImgsBean bean = null;
        // This check requires a JsonObject, where most of these transactions accept any
        // JsonElement, so a JSON array or primitive payload is reported as a parse error without
        // reaching Gson.
        if (data != null && data instanceof JsonObject) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement)data;
            bean = gson.fromJson(dataMapJson, GetRecImgsBean.class);
        }
        if (bean != null){
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    /*
     * 获取推荐的图片
     */
    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetRecImgsRequest(offset, limit);
        sendRequest(request);
    }
}
