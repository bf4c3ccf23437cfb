/*
 * Requests interaction records filtered by an interaction type string and by a target, given as a
 * target type and id, and parses the reply into a GetInteractionBean. The constructor stores the
 * three values unchanged, and onTransact passes them in the same order to
 * createGetInteractionByTypeRequest before sending.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetInteractionBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

/**
 * 获取 交互信息
 */
public class GetInteractionByTypeTransaction extends FellowBaseTransaction{

    private String type;
    /**
     * The target type and id name what the interactions concern. Both go into the request as
     * given, with no checks in this class.
     */
    private String targetType;
    private long   targetId;

    /**
     * @param type 交互类型字符串
     */
    public GetInteractionByTypeTransaction(String type, String targetType, long targetId) {
        // The transaction type is always TRANSACTION_GET_INTERACTION_BY_TYPE, whatever interaction
        // type string is given. That string only goes into the request.
        super(TRANSACTION_GET_INTERACTION_BY_TYPE);
        this.type = type;
        this.targetType = targetType;
        this.targetId = targetId;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        GetInteractionBean bean = null;
        // A null or non-JsonElement payload skips parsing and is reported as a data parse error,
        // not as a success.
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement) data;
            bean = gson.fromJson(dataMapJson, GetInteractionBean.class);
        }

        if (bean != null){
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetInteractionByTypeRequest(type, targetType,
                targetId);
        sendRequest(request);
    }
}
