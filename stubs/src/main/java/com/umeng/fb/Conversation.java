// Stand-in for the Umeng feedback SDK, written from the app's calls: one feedback conversation,
// whose messages are kept on the device (there is no feedback server).
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	static final String PREF_NAME = "umeng_feedback";

	private final Context mContext;
	private final String mId;

	public Conversation(Context context, String id) {
		mContext = context.getApplicationContext();
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public List<String> getReplies() {
		List<String> replies = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(prefs().getString(mId, "[]"));
			for (int i = 0; i < array.length(); i++) {
				replies.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return replies;
	}

	public void addUserReply(String text) {
		JSONArray array = new JSONArray(getReplies());
		array.put(text);
		prefs().edit().putString(mId, array.toString()).commit();
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
