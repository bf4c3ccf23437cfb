package com.aldelix.fellow.chat;

import android.content.Context;

import com.aldelix.fellow.chat.applib.model.HXSDKModel;
import com.aldelix.fellow.chat.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's chat model. The app keeps its contacts (ChatUser) on its own server, so the chat side
 * holds none and has no database of its own.
 */
public class FellowHXSDKModel extends HXSDKModel {

	public FellowHXSDKModel(Context context) {
		super(context);
	}

	public Map<String, User> getContactList() {
		return new HashMap<String, User>();
	}

	public void closeDB() {
	}
}
