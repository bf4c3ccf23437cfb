/*
 * Fetches voice samples for several item ids in one request and parses the reply into a
 * GetMultiVoiceSampleBean. The caller supplies the transaction type, but the request is always
 * built the same way from the id array, so the type does not change which request is sent.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.meta.GetMultiVoiceSampleBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetMultiVoiceSampleTransaction extends FellowBaseTransaction{

    private int[] itemIdArray;

    /**
     * @param itemIdArray   itemId数组
     */
    public GetMultiVoiceSampleTransaction(int type, int [] itemIdArray) {
        super(type);
        // The array reference is kept, not copied, so changing its elements before onTransact runs
        // changes the ids that are sent.
        this.itemIdArray = itemIdArray;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        GetMultiVoiceSampleBean bean = null;
        // Only a JsonElement payload reaches Gson. Anything else, or a null parse result, becomes
        // a data parse error.
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement dataMapJson = (JsonElement) data;
            bean = gson.fromJson(dataMapJson, GetMultiVoiceSampleBean.class);
        }
        if (bean != null){
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetMultiVoiceSampleRequest(itemIdArray);
        sendRequest(request);
    }
}
