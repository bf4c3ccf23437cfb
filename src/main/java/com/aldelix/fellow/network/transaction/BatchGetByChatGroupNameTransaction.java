/*
 * Looks up chat groups for a list of group names in one request. onTransact sends the names. On
 * success the reply's "groupMap" object is parsed into a map from name to Group and handed to
 * listeners.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.aldelix.fellow.network.bean.meta.Group;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BatchGetByChatGroupNameTransaction extends FellowBaseTransaction {

	private ArrayList<String> chatGroupnames;
	
	public BatchGetByChatGroupNameTransaction(ArrayList<String> chatGroupnames) {
		super(TRANSACTION_BATCH_GET_BY_CHAT_GROUPNAME);
		this.chatGroupnames = chatGroupnames;
	}

	@Override
	protected void onFellowTransactionSuccess(Object data) {
	
		// Starts as an empty map, so a reply that is not a JsonElement is still reported as
		// success with no groups.
		Map<String, Group> groupMap = new HashMap<String, Group>();
		
		if(data != null && data instanceof JsonElement) {
			Gson gson = new Gson();
			
			JsonElement json = (JsonElement) data;
			// A missing "groupMap" key gives null here, Gson turns it into a null map, and that
			// ends in a data parse error.
			JsonElement groupMapJson = json.getAsJsonObject().get("groupMap");
			// The anonymous TypeToken subclass keeps the generic Map<String, Group> type that Gson
			// needs to build Group values.
			Type type = new TypeToken<Map<String, Group>>(){}.getType();
			groupMap = gson.fromJson(groupMapJson, type);
		}
		
		if(groupMap != null) {
			notifySuccess(groupMap);
		} else {
			notifyDataParseError();
		}		
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createBatchGetByGroupname(chatGroupnames);
		this.sendRequest(request);
	}

}
