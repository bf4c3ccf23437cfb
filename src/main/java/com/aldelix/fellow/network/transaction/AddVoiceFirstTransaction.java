/*
 * Uploads the user's first voice recording by sending its URI through a request the protocol
 * singleton builds.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class AddVoiceFirstTransaction extends FellowBaseTransaction{
	
	private String voiceUri;

	public AddVoiceFirstTransaction(String voiceUri) {
		super(TRANSACTION_ADD_VOICE_FIRST);
		this.voiceUri = voiceUri;
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createAddVoiceFirstRequest(voiceUri);
		this.sendRequest(request);
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		// The reply body is ignored; success carries no data.
		this.notifySuccess(null);
	}
}
