/*
 * Fetches a page of comments for one tid, caches the raw reply text in CommentManager under a page
 * number, and then maps it into a GetCommentsBean.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.database.CommentManager;
import com.aldelix.fellow.network.bean.GetCommentsBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetCommentsTransaction extends FellowBaseTransaction {
    private long tid;
    private int offset;
    private int limit;

    public GetCommentsTransaction(long tid, int offset, int limit) {
        super(TRANSACTION_GET_COMMENTS);
        this.tid = tid;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        GetCommentsBean bean = null;
        if (data != null && data instanceof JsonElement) {
            // The page number is offset / limit + 1 with integer division: offset 40 and limit 20
            // give page 3, while offset 30 and limit 20 give page 2. limit must be nonzero, or the
            // division throws ArithmeticException.
            long curTime=System.currentTimeMillis();
            // The update is tried first and the insert runs only when it returns false, so a page
            // already stored is refreshed instead of being added again.
            boolean isExsit = CommentManager.getInstance().updataSinglePageComments(tid,data.toString(), (offset/limit+1),curTime);
            if (!isExsit) {
               CommentManager.getInstance().insertSinglePageComments(tid,data.toString(), (offset/limit+1),curTime);
            }
            // Caching happens before mapping, so the raw text is stored even when the bean comes
            // back null.
            Gson gson = new Gson();
            JsonElement json = (JsonElement) data;
            bean = gson.fromJson(json, GetCommentsBean.class);
        }
        if (bean != null) {
            notifySuccess(bean);

        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetCommentsRequest(tid, offset, limit);
        sendRequest(request);
    }
}
