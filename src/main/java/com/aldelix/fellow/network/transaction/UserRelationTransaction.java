package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

/**
 * Follow, unfollow, blacklist, unblacklist and like-voice for one user; the caller-supplied type
 * picks which.
 */
public class UserRelationTransaction extends FellowBaseTransaction {
    private long uid;

    public UserRelationTransaction(int type, long uid) {
        super(type);
        this.uid = uid;
    }

    /**
     * The response body is ignored; listeners get null.
     */
    @Override
    protected void onFellowTransactionSuccess(Object data) {
        notifySuccess(null);
    }

    @Override
    public void onTransact() {
        // A type other than the five below leaves the request null, and it is still passed to
        // sendRequest.
        THttpRequest request = null;
        switch (getType()) {
        case TRANSACTION_FOLLOW: // follow
            request = FellowProtocol.getInstance().createFollowRequest(uid);
            break;

        case TRANSACTION_UNFOLLOW: // unfollow
            request = FellowProtocol.getInstance().createUnfollowRequest(uid);
            break;
            
        case TRANSACTION_BLACK: // add to blacklist
            request = FellowProtocol.getInstance().createBlackRequest(uid);
            break;

        case TRANSACTION_UNBLACK: // remove from blacklist
            request = FellowProtocol.getInstance().createUnblackRequest(uid);
            break;

        case TRANSACTION_LIKE: // like voice
            request = FellowProtocol.getInstance().createLikeVoiceRequest(uid);
            break;

        default:
            break;
        }
        sendRequest(request);
        
    }

}
