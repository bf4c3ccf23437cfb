/*
 * Fetches a page of nearby users and turns the reply into a UserListBean. The constructor fixes
 * the request kind and the offset/limit window. onTransact builds the matching protocol request
 * and sends it, and the base class later passes the reply to onFellowTransactionSuccess, which
 * parses it and reports either success or a parse error.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.UserListBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class VicinityQueryListTransaction extends FellowBaseTransaction {

    /**
     * Paging window, passed unchanged to whichever request onTransact builds.
     */
    private int offset;
    private int limit;

    public VicinityQueryListTransaction(int type, int offset, int limit) {
        super(type);
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        UserListBean bean = null;
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement json = (JsonElement) data;
            bean = gson.fromJson(json, UserListBean.class);
        }
        // A null bean covers both non-JSON data and an empty parse, and both report a data parse
        // error.
        if (bean != null) {
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        THttpRequest request = null;
        switch (this.getType()) {
            case TRANSACTION_VICINITY_QUERY_FELLOW:
                request = FellowProtocol.getInstance().createVicinityQueryRequest(offset, limit);
                break;
            case TRANSACTION_VICINITY_RECOMMEND:
                request = FellowProtocol.getInstance().createVicinityRecmRequest(offset, limit);
                break;
        }
        sendRequest(request);
    }

}
