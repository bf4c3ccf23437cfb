package com.aldelix.fellow.network.frame;

import com.aldelix.fellow.network.http.THttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A transaction that sends a request through its service's data channel. The reply comes back as
 * a NotifyTransaction (from createNotifyTransaction) run on the engine, which calls
 * onTransactionSuccess or onTransactionError.
 */
public abstract class AsyncTransaction extends Transaction {

	public AsyncTransaction(int type) {
		super(type);
	}

	protected void sendRequest(Object request) {
		sendRequest(request, null);
	}

	/**
	 * No caller passes a twin; the reply goes to this transaction.
	 */
	protected void sendRequest(Object request, AsyncTransaction twin) {
		BaseService service = getService();
		if (service == null) {
			notifyError(TransTypeCode.ERR_UNKNONW, null);
			return;
		}
		service.getDataChannel().sendRequest(request, this);
	}

	protected void onTransactionSuccess(Object data) {
		notifySuccess(data);
	}

	protected void onTransactionError(String code, Object data) {
		notifyError(code, data);
	}

	public NotifyTransaction createNotifyTransaction(int notifyType, String notifyCode, Object notifyData) {
		return new NotifyTransaction(this, notifyType, notifyCode, notifyData);
	}

	/**
	 * Runs on the HTTP thread while the response is open: the body is read as a UTF-8 String.
	 * notifyType is 0 for a success reply and 1 for an error reply.
	 */
	public Object onDataChannelPreNotify(Object request, Object data, int notifyType) throws IOException {
		if (!(data instanceof THttpResponse)) {
			return data;
		}
		InputStream in = ((THttpResponse) data).getResponseStream();
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
