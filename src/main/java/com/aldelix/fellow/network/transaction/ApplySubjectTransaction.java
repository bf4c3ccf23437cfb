/*
 * Submits a Subject through a request the protocol singleton builds. On success the raw response
 * data is passed to listeners without parsing.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class ApplySubjectTransaction extends FellowBaseTransaction {
  
    private Subject subject;
    
    public ApplySubjectTransaction(Subject subject) {  
        super(TRANSACTION_APPLY_SUBJECT);  
        this.subject = subject;
    } 

    @Override  
    protected void onFellowTransactionSuccess(Object data) {  
        // Listeners receive the data object as it arrived, not a parsed Subject.
        notifySuccess(data);  
    } 
    
    @Override
    protected void onFellowTransactionError(String retCodeString, Object obj) {
    	// Only delegates, so error handling is the same as the base class.
    	super.onFellowTransactionError(retCodeString, obj);
    }  
      
    @Override  
    public void onTransact() {  
        THttpRequest request = FellowProtocol.getInstance().createApplySubject(subject);  
        this.sendRequest(request);  
    }  
}
