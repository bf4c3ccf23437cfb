package com.aldelix.fellow.chat.applib.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat settings the app keeps, saved in the app's preferences.
 */
public abstract class HXSDKModel {
	private static final String PREF_NAME = "hx_settings";
	private static final String KEY_MSG_NOTIFICATION = "msg_notification";

	protected Context context;

	public HXSDKModel(Context context) {
		this.context = context;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Whether new messages are notified; on until the user turns it off.
	 */
	public boolean getSettingMsgNotification() {
		return getPreferences().getBoolean(KEY_MSG_NOTIFICATION, true);
	}

	public void setSettingMsgNotification(boolean enable) {
		getPreferences().edit().putBoolean(KEY_MSG_NOTIFICATION, enable).commit();
	}
}
