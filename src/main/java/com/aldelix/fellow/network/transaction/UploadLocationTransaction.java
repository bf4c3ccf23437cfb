/*
 * Uploads a Location through createLocateRequest. Once the server accepts it, the latitude and
 * longitude of that same location are written into the current account through AccountManager. The
 * reply body is not read, and listeners receive null.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class UploadLocationTransaction extends FellowBaseTransaction {
    private Location location;

    public UploadLocationTransaction(Location location) {
        super(TRANSACTION_LOCATE);
        this.location = location;
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        AccountManager.getInstance().updateUserLocation(location.latitude, location.longitude);
        notifySuccess(null);
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createLocateRequest(location);
        sendRequest(request);
    }

}
