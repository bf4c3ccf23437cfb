/*
 * Shares the topic with the given id through createShareTopicRequest; since nothing from the reply
 * is read, listeners are notified with null on success.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class ShareTopicTransaction extends FellowBaseTransaction {
    private long tid;

    public ShareTopicTransaction(long tid) {
        super(TRANSACTION_SHARE_TOPIC);
        this.tid = tid;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        notifySuccess(null);
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createShareTopicRequest(tid);
        sendRequest(request);
    }

}
