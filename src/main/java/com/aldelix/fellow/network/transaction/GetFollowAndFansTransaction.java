/*
 * Fetches the follow and fans lists, saves them as JSON in preferences, and then delivers the
 * GetFollowAndFansBean.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetFollowAndFansBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;

public class GetFollowAndFansTransaction extends FellowBaseTransaction {

    public GetFollowAndFansTransaction() {
        super(TRANSACTION_GET_FOLLOW_AND_FANS);
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        GetFollowAndFansBean bean = null;
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement json = (JsonElement) data;
            bean = gson.fromJson(json, GetFollowAndFansBean.class);
        }
        if (bean != null) {
            // This runs only after mapping succeeds and before notifying, so a listener that reads
            // the preference finds the new data. A parse error leaves the stored copy as it was.
            FellowPrefHelper.putContactsJson(bean.toJsonString());
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetFollowAndFansRequest();
        sendRequest(request);
    }
}
