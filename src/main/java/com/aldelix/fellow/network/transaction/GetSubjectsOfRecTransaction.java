/*
 * Fetches the recommended subjects and parses the reply into a GetSubjectsBean. onTransact builds
 * and sends a request with no arguments, the success handler parses the payload or reports a parse
 * error, and the error handler forwards to the base class without change.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetSubjectsBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetSubjectsOfRecTransaction extends FellowBaseTransaction {

    /**
     * Type TRANSACTION_GET_SUBJECTS_OF_REC takes no parameters, and the recommended-subjects
     * request is built without any.
     */
    public GetSubjectsOfRecTransaction() {
        super(TRANSACTION_GET_SUBJECTS_OF_REC);
    }

    /**
     * Only a JsonElement payload reaches Gson. Any other payload, or a null result, calls
     * notifyDataParseError instead of notifySuccess.
     */
    protected void onFellowTransactionSuccess(Object data) {
        GetSubjectsBean bean = null;
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement)data;
            bean = gson.fromJson(dataMapJson, GetSubjectsBean.class);
        }
        if (bean != null){
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    /*
     * 获取推荐的话题
     */
    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetSubjectOfRec();
        sendRequest(request);
    }

    /**
     * Adds nothing of its own, so failures follow the base class's error path exactly.
     */
    protected void onFellowTransactionError(String errCode, Object data) {
        super.onFellowTransactionError(errCode, data);
    }
}
