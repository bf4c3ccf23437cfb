/*
 * Fetches one page of subjects, with offset and limit fixed at construction, and parses the reply
 * into a GetSubjectsWithRelationBean. The request comes from createGetSubjectsOfMine, so the
 * transaction type and the request method have different names, and changing one should be checked
 * against the other. Errors are logged before the base class handles them.
 */
package com.aldelix.fellow.network.transaction;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetSubjectsWithRelationBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetSubjectsWithRelationTransaction extends FellowBaseTransaction{

    private int offset;
    private int limit;

    public GetSubjectsWithRelationTransaction(int offset, int limit) {
        super(TRANSACTION_GET_SUBJECTS_WITH_RELATION);
        this.offset = offset;
        this.limit = limit;
    }

    protected void onFellowTransactionSuccess(Object data) {
        GetSubjectsWithRelationBean bean = null;
        // A null or non-JsonElement payload, or a null result from Gson, is reported as a data
        // parse error.
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement)data;
            bean = gson.fromJson(dataMapJson, GetSubjectsWithRelationBean.class);
        }
        if (bean != null){
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    protected void onFellowTransactionError(String errCode, Object data) {
        // String.valueOf prints "null" for null data, so this log line cannot throw before the
        // base handler runs.
        Log.e("失败", String.valueOf(data));
        super.onFellowTransactionError(errCode, data);
    }
    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetSubjectsOfMine(offset, limit);
        sendRequest(request);
    }
}
