/*
 * Fetches one of three group lists (recommended, local, or the user's own), chosen by the type
 * given to the constructor, and parses the reply into a GetGroupsBean. onTransact builds the
 * FellowProtocol request for that type and hands it to sendRequest. onFellowTransactionSuccess
 * parses the payload. For the own-group type it writes the bean as JSON through FellowPrefHelper
 * before calling notifySuccess, so the stored copy is already current when listeners run.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetGroupsBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;

public class GetGroupTransaction extends FellowBaseTransaction {

    /**
     * The type decides both which request onTransact builds and whether a successful reply is also
     * stored in preferences.
     */
    public GetGroupTransaction(int type) {
        super(type);
    }

    protected void onFellowTransactionSuccess(Object data) {
        GetGroupsBean bean = null;
        // Only a JsonElement payload is parsed. Any other payload leaves bean null and ends in
        // notifyDataParseError.
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement)data;
            bean = gson.fromJson(dataMapJson, GetGroupsBean.class);
        }
        if (bean != null){
            // 我参与的群组缓存到本地
            if(TRANSACTION_GET_MY_GROUP == getType()){
                FellowPrefHelper.putJointGroupJson(bean.toJsonString());
            }
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    /*
     * 获取 群组
     */
    @Override
    public void onTransact() {
        THttpRequest request = null;
        // TRANSACTION_GET_GROUP_RECOMMEND, TRANSACTION_GET_LOCAL_GROUP and TRANSACTION_GET_MY_GROUP
        // select the same requests as the recommended, local and own group transactions that use
        // those types.
        switch (getType()){
            case TRANSACTION_GET_GROUP_RECOMMEND:
                request = FellowProtocol.getInstance().createGetOfficialOfRecommend();
                break;
            case TRANSACTION_GET_LOCAL_GROUP:
                request = FellowProtocol.getInstance().createGetOfficialOfLocal();
                break;
            case TRANSACTION_GET_MY_GROUP:
                request = FellowProtocol.getInstance().createGetOfficialOfMine();
                break;
        }
        sendRequest(request);
    }
}
