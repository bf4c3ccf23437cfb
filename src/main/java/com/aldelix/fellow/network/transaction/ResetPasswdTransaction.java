/*
 * Sends a password-reset request built from the username, key and new password through the
 * FellowProtocol singleton. Nothing in the success reply is read, so listeners get null, and
 * errors take the inherited path.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class ResetPasswdTransaction extends FellowBaseTransaction {
    private String username;
    private String key;
    private String newPasswd;

    public ResetPasswdTransaction(String username, String key, String newPasswd) {
        super(TRANSACTION_FORGET_PASSWD_RESET);
        this.username = username;
        this.key = key;
        this.newPasswd = newPasswd;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        notifySuccess(null);
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createForgetPasswdResetRequest(
                username, key, newPasswd);
        sendRequest(request);
    }
    
}
