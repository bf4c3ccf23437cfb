/*
 * Fetches the groups the user takes part in with a request that takes no parameters, and delivers
 * the reply as a GetGroupBean. onTransact builds and sends the request, and
 * onFellowTransactionSuccess turns the payload into the bean or into a parse error.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetGroupBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

/**
 * Uses type TRANSACTION_GET_MY_GROUP and the same request as GetGroupTransaction's own-group
 * branch, but parses into GetGroupBean and never writes to preferences.
 */
public class GetOfficialOfMineTransaction extends FellowBaseTransaction {

    public GetOfficialOfMineTransaction() {
        super(TRANSACTION_GET_MY_GROUP);
    }

    /**
     * Only a JsonElement payload is parsed. Anything else, or a null result from Gson, goes to
     * notifyDataParseError, and the bean is passed on without being stored anywhere.
     */
    protected void onFellowTransactionSuccess(Object data) {
        GetGroupBean bean = null;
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
     * 获取我参与的群组
     */
    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetOfficialOfMine();
        sendRequest(request);
    }
}
