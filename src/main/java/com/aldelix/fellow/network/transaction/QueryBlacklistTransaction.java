/*
 * Fetches one page of the blacklist. offset and limit go to createQueryBlacklistRequest, and the
 * whole success body is mapped onto BlackListBean for listeners, with a parse error when that
 * fails.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.BlackListBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class QueryBlacklistTransaction extends FellowBaseTransaction {

	private int offset;
	private int limit;

	/**
	 * The type code is supplied by the caller, so the same class can run under whatever
	 * transaction type the caller picks.
	 */
	public QueryBlacklistTransaction(int type, int offset, int limit) {
		super(type);
		this.offset = offset;
		this.limit = limit;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		BlackListBean bean = null;
		if (data != null && data instanceof JsonElement) {
			Gson gson = new Gson();
			JsonElement je = (JsonElement)data;
			bean = gson.fromJson(je, BlackListBean.class);
		}
		if (bean != null) {
			notifySuccess(bean);
		} else {
			notifyDataParseError();
		}
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createQueryBlacklistRequest(offset, limit);
		sendRequest(request);
	}

}
