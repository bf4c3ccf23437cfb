/*
 * Fetches one page of a group's members by group ID and delivers them as a UserListBean.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.UserListBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetGroupMembersTransaction extends FellowBaseTransaction {

    private long gid;

    private int offset;

    private int limit;

    /**
     * Arguments come in the order gid, offset, limit, the same order the request builder takes
     * them.
     */
    public GetGroupMembersTransaction(long gid, int offset, int limit) {
        super(TRANSACTION_GET_GROUP_MEMBERS);
        this.gid = gid;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        // The reply is mapped into the general user-list bean. A null or non-JsonElement payload
        // ends in notifyDataParseError.
        UserListBean bean = null;
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement json = (JsonElement) data;
            bean = gson.fromJson(json, UserListBean.class);
        }
        if (bean != null) {
            notifySuccess(bean);

        } else {
            notifyDataParseError();
        }
    }


    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetGroupMembersRequest(gid, offset, limit);
        sendRequest(request);
    }
}
