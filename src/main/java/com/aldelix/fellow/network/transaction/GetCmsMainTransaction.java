/*
 * Loads the CMS main-page data for a province ID and maps the reply into a CmsMainBean.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.CmsMainBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetCmsMainTransaction extends FellowBaseTransaction {
    private int provinceId;

    public GetCmsMainTransaction(int provinceId) {
        super(TRANSACTION_GET_CMS_MAIN);
        this.provinceId = provinceId;
    }

    /**
     * Mapping uses a new default Gson on each call, not the base class's shared instance. Anything
     * other than a non-null JsonElement that maps to a bean ends in notifyDataParseError.
     */
    @Override
    protected void onFellowTransactionSuccess(Object data) {
        CmsMainBean bean = null;
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement json = (JsonElement) data;
            bean = gson.fromJson(json, CmsMainBean.class);

        }
        if (bean != null) {
            notifySuccess(bean);

        } else {
            notifyDataParseError();
        }

    }

    @Override
    public void onTransact() {
        // The request is built from the province ID alone.
        THttpRequest request = FellowProtocol.getInstance().createGetCmsMainRequest(provinceId);
        sendRequest(request);
    }
}
