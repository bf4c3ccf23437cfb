/*
 * Fetches the discovery data with a request that takes no parameters, and maps the reply into a
 * DiscoveryBean.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.DiscoveryBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetDiscoveryTransaction extends FellowBaseTransaction {
    public GetDiscoveryTransaction() {
        super(TRANSACTION_GET_DISCOVERY);
    }

    /**
     * A null, non-JsonElement or JSON-null payload leaves the bean null and is reported through
     * notifyDataParseError.
     */
    @Override
    protected void onFellowTransactionSuccess(Object data) {
        DiscoveryBean bean = null;
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement json = (JsonElement) data;
            bean = gson.fromJson(json, DiscoveryBean.class);
        }
        if (bean != null) {
            notifySuccess(bean);

        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        // The builder takes no arguments, so every instance sends the same request.
        THttpRequest request = FellowProtocol.getInstance().createGetDiscoveryRequest();
        sendRequest(request);
    }
}
