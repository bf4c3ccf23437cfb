/*
 * Fetches the banners for one position string and delivers them as a GetBannersByPositionBean.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetBannersByPositionBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetBannersByPositionTransaction extends FellowBaseTransaction {

    private String position;

    public GetBannersByPositionTransaction(String position) {
        super(TRANSACTION_GET_BANNERS_BY_POSITION);
        this.position = position;
    }

    /**
     * A fresh Gson with default settings maps the payload. A null or non-JsonElement payload
     * leaves bean null, which ends in notifyDataParseError.
     */
    @Override
    protected void onFellowTransactionSuccess(Object data) {
        GetBannersByPositionBean bean = null;
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement json = (JsonElement) data;
            bean = gson.fromJson(json, GetBannersByPositionBean.class);
        }
        if (bean != null) {
            notifySuccess(bean);

        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        // The position string from the constructor is the request's only input.
        THttpRequest request = FellowProtocol.getInstance().createGetBannersBypositionRequest(position);
        sendRequest(request);
    }
}
