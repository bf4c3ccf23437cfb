/*
 * Reports content of a given kind: the same int is both the transaction type given to the base
 * class and the kind sent with the id and content to createTipOffRequest. Both outcomes write an
 * error-level log line before the usual notification, and success notifies with null.
 */
package com.aldelix.fellow.network.transaction;

import android.util.Log;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class TipOffTransaction extends FellowBaseTransaction {
    /**
     * Shadows the type held by the base class; both get the constructor's value, and onTransact
     * reads this copy.
     */
    private int type;
    private long id;
    private String content;
    
    public TipOffTransaction(int type,long id,String content) {
        super(type);
        this.type = type;
        this.id = id;
        this.content = content;
    }
    
    @Override
    protected void onFellowTransactionSuccess(Object data) {
        Log.e("succeed","succeed");
        notifySuccess(null);
    }

    @Override
    protected void onFellowTransactionError(String errCode, Object data) {
        Log.e("error","error");
        super.onFellowTransactionError(errCode, data);
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createTipOffRequest(type, id,content);
        sendRequest(request);
    }
}
