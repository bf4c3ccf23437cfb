/*
 * Saves the user's profession by sending the request createUpdateProfessionRequest builds from the
 * Profession. Nothing from the reply is read, so listeners receive null on success, and errors
 * take the inherited path.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.bean.meta.Profession;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class UpdateProfessionTransaction extends FellowBaseTransaction {
    private Profession profession;

    public UpdateProfessionTransaction(Profession profession) {
        super(TRANSACTION_UPDATE_PROFESSION);
        this.profession = profession;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        notifySuccess(null);
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createUpdateProfessionRequest(profession);
        sendRequest(request);
    }

}
