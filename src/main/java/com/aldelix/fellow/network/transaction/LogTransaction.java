/*
 * Sends a log entry: the log type and a string-to-string map of fields go unchanged to
 * createLogRequest when onTransact runs.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

import java.util.Map;

public class LogTransaction extends FellowBaseTransaction {
	
	private String logType;
	/**
	 * Held by reference, so entries the caller puts into the map before onTransact runs end up in
	 * the request.
	 */
	private Map<String, String> data;
	
	public LogTransaction(String logType, Map<String, String> data) {
		super(TRANSACTION_LOG);
		this.logType = logType;
		this.data = data;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		
	}
	
	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createLogRequest(logType, data);
		sendRequest(request);
	}

}
