/*
 * Fetches a subject's details together with one page of its tweets, chosen by subject id, offset
 * and limit, and parses the reply into a GetSubjectAndTweetsBean. onTransact builds and sends the
 * request, and success and error each arrive through their own handler.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetSubjectAndTweetsBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetSubjectAndTweetsTransaction extends FellowBaseTransaction{

    /**
     * subid, offset and limit are passed to createGetSubjectAndTweets in that order, unchanged.
     */
    private long subid;
    private int offset;
    private int limit;

    public GetSubjectAndTweetsTransaction(long subid, int offset, int limit) {
        super(TRANSACTION_GET_SUBJECTS_AND_TWEETS);
        this.subid = subid;
        this.offset = offset;
        this.limit = limit;
    }

    protected void onFellowTransactionSuccess(Object data) {
        GetSubjectAndTweetsBean bean = null;
        // A null or non-JsonElement payload, or a null parse result, is reported through
        // notifyDataParseError.
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement)data;
            bean = gson.fromJson(dataMapJson, GetSubjectAndTweetsBean.class);
        }
        if (bean != null){
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    /**
     * Only forwards to the base class, so error codes and data are handled there unchanged.
     */
    protected void onFellowTransactionError(String errCode, Object data) {
        super.onFellowTransactionError(errCode, data);
    }

    /**
     * 获取话题的详细信息和所属tweet信息
     */
    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetSubjectAndTweets(subid, offset, limit);
        sendRequest(request);
    }
}
