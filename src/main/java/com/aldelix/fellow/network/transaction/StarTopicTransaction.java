/*
 * Stars or unstars a topic: the star flag and the topic id both go to createStarTopicRequest,
 * while the transaction type is whatever the caller passes, independent of the flag. Success
 * notifies listeners with null.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class StarTopicTransaction extends FellowBaseTransaction {
    private long tid;
    private boolean star;

    /**
     * 
     * @param tid
     * @param star true: star topic; false: unstar topic
     */
    public StarTopicTransaction(int type, long tid, boolean star) {
        super(type);
        this.tid = tid;
        this.star = star;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        notifySuccess(null);
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createStarTopicRequest(tid, star);
        sendRequest(request);
    }

}
