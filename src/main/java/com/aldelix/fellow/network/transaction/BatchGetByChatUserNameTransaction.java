/*
 * Looks up chat users for a list of user names in one request. onTransact sends the names. On
 * success the reply's "userMap" object is parsed into a map from name to ChatUser and handed to
 * listeners.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.aldelix.fellow.network.bean.meta.ChatUser;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BatchGetByChatUserNameTransaction extends FellowBaseTransaction {

	private ArrayList<String> chatUsername;
	
	public BatchGetByChatUserNameTransaction(ArrayList<String> chatUsername) {
		super(TRANSACTION_BATCH_GET_BY_CHAT_USERNAME);
		this.chatUsername = chatUsername;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
	
		// Starts as an empty map, so a reply that is not a JsonElement is still reported as
		// success with no users.
		Map<String, ChatUser> userMap = new HashMap<String, ChatUser>();
		
		if(data != null && data instanceof JsonElement) {
			Gson gson = new Gson();
			
			JsonElement json = (JsonElement) data;
			// A missing "userMap" key gives null here, Gson turns it into a null map, and that
			// ends in a data parse error.
			JsonElement userMapJson = json.getAsJsonObject().get("userMap");
			// The anonymous TypeToken subclass keeps the generic Map<String, ChatUser> type that
			// Gson needs to build ChatUser values.
			Type type = new TypeToken<Map<String, ChatUser>>(){}.getType();
			userMap = gson.fromJson(userMapJson, type);
		}
		
		if(userMap != null) {
			notifySuccess(userMap);
		} else {
			notifyDataParseError();
		}		
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createBatchGetByUsername(chatUsername);
		this.sendRequest(request);
	}

}
