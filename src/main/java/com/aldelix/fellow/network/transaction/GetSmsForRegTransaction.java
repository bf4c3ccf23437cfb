/*
 * Asks the server to send a registration SMS for the given username. The reply body is never read.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class GetSmsForRegTransaction extends FellowBaseTransaction{

    private String username;

    public GetSmsForRegTransaction(String username) {
        super(TRANSACTION_GET_SMS_FOR_REG);
        this.username = username;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        // Whatever payload arrives is ignored and listeners always receive null, so a success only
        // signals that the request succeeded.
        notifySuccess(null);
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetSmsForRegRequest(username);
        sendRequest(request);
    }
}
