/*
 * Sends a join request keyed by a chat group name. The name is kept from construction until
 * onTransact passes it to createJoinByChatGroupnameRequest and sends the result.
 */
package com.aldelix.fellow.network.transaction;

import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class JoinByChatGroupnameTransaction extends FellowBaseTransaction {
	
	private String chatGroupname;
	
	public JoinByChatGroupnameTransaction(String chatGroupname) {
		super(TRANSACTION_JOIN_BY_GROUP_CHAT_USERNAME);
		this.chatGroupname = chatGroupname;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
		
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createJoinByChatGroupnameRequest(chatGroupname);
		sendRequest(request);
	}

}
