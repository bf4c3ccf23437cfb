package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.frame.Transaction;

/**
 * Sends no request and extends Transaction directly. The LoopBack given at construction is
 * returned as the result.
 */
public class LoopBackTransaction extends Transaction {
	private LoopBack mObj = null;
	 
    /**
     * Construct a loop back transaction.
     *
     * @param obj the object to loop back
     */
    public LoopBackTransaction(LoopBack obj) {
        super(FellowBaseTransaction.TRANSACTION_UI_BROADCAST);
        mObj = obj;
    }

    /**
     * On transact, this transaction will loop back the transaction.
     */
    @Override
    public void onTransact() {
        notifySuccess(mObj);
        // The reference is dropped after delivery, so a second onTransact would notify null.
        mObj = null;
    }
}
