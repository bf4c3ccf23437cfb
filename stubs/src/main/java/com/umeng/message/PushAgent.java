// Stand-in for the Umeng push SDK, written from the app's calls: no push server, so no message ever arrives.
package com.umeng.message;

import android.content.Context;

import org.json.JSONException;

public class PushAgent {
	private static final PushAgent sInstance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return sInstance;
	}

	public void enable() {
	}

	public void onAppStart() {
	}

	/** There is no server to tie the alias to; it is taken as set. */
	public boolean addAlias(String alias, String type) throws JSONException {
		return true;
	}
}
