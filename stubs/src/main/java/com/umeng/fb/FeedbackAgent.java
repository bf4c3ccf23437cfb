// Stand-in for the Umeng feedback SDK, written from the app's calls: gives the device's feedback conversation.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FeedbackAgent {
	private static final String KEY_DEFAULT = "default_conversation";
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The same conversation each time, made the first time it is asked for. */
	public Conversation getDefaultConversation() {
		SharedPreferences prefs = mContext.getSharedPreferences(Conversation.PREF_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_DEFAULT, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_DEFAULT, id).commit();
		}
		return new Conversation(mContext, id);
	}
}
