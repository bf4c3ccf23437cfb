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
        // A type outside 273–277 leaves the request null, and it is still passed to sendRequest.
        THttpRequest request = null;
        switch (getType()) {
        case 273: // follow
            request = FellowProtocol.getInstance().createFollowRequest(uid);
            break;

        case 274: // unfollow
            request = FellowProtocol.getInstance().createUnfollowRequest(uid);
            break;
            
        case 275: // add to blacklist
            request = FellowProtocol.getInstance().createBlackRequest(uid);
            break;

        case 276: // remove from blacklist
            request = FellowProtocol.getInstance().createUnblackRequest(uid);
            break;

        case 277: // like voice
            request = FellowProtocol.getInstance().createLikeVoiceRequest(uid);
            break;

        default:
            break;
        }
        sendRequest(request);
        
    }

}
