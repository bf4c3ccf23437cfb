/*
 * Stores and reads a per-conversation notification switch, keyed by the local chat username and
 * the other party's chat username. Callers take the shared instance from getInstance, then write
 * with setNotifyEnable and read with getNotifyEnable. Each call opens its own database through
 * FellowDBHelper and closes it before returning.
 */
package com.aldelix.fellow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.aldelix.fellow.app.BaseApplication;
import com.aldelix.fellow.database.FellowUserAccount.HXMsgNotifyTable;

public class HXMsgNotifyManager {
	private static HXMsgNotifyManager mInstance = null;
	/**
	 * Taken from the application object when the class loads, and re-read by getInstance if it is
	 * still null. This keeps every helper built on the application context rather than an
	 * activity.
	 */
	private static Context mContext = BaseApplication.getAppInstance()
			.getApplicationContext();

	public static synchronized HXMsgNotifyManager getInstance() {
		if (mInstance == null)
			mInstance = new HXMsgNotifyManager();

		if (mContext == null)
			mContext = BaseApplication.getAppInstance()
					.getApplicationContext();
		return mInstance;
	}

	public void setNotifyEnable(String myChatUsername, String opponentChatUsername, int enable_notify) {
		final ContentValues values = new ContentValues();

		values.clear();
		// Empty usernames are left out of the row instead of being stored as empty strings.
		if (!TextUtils.isEmpty(myChatUsername))
			values.put(HXMsgNotifyTable.C_MY_CHAT_USERNAME, myChatUsername);
		if (!TextUtils.isEmpty(opponentChatUsername))
			values.put(HXMsgNotifyTable.C_OPPONENT_CHAT_USERNAME, opponentChatUsername);
		values.put(HXMsgNotifyTable.C_ENABLE_NOTIFY, enable_notify);

		SQLiteDatabase db = new FellowDBHelper(mContext).getWritableDatabase();
		// Adds a new row rather than updating an existing row for the same pair.
		db.insert(HXMsgNotifyTable.TABLE_NAME, null, values);
		db.close();

	}

	public boolean getNotifyEnable(String myChatUsername, String opponentChatUsername) {
		// Defaults to enabled, so a pair with no stored row, or a null cursor, reports true.
		boolean enabled = true;

		String[] projection = {
				HXMsgNotifyTable.C_ENABLE_NOTIFY
		};

		String selection = HXMsgNotifyTable.C_MY_CHAT_USERNAME + " =? and " +
				HXMsgNotifyTable.C_OPPONENT_CHAT_USERNAME + " =?";
		String[] selectionArgs = {
				myChatUsername,
				opponentChatUsername
		};
		SQLiteDatabase db = new FellowDBHelper(mContext)
				.getReadableDatabase();

		Cursor c = db.query(HXMsgNotifyTable.TABLE_NAME, projection, selection, selectionArgs,
				null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					int enable = c.getInt(c
							.getColumnIndex(HXMsgNotifyTable.C_ENABLE_NOTIFY));
					// Only a stored 0 turns notifications off; for example, 1 or 2 both yield
					// true.
					if (enable == 0) {
						enabled = false;
					} else {
						enabled = true;
					}
				}
			} finally {
				c.close();
				db.close();
			}
		}
		return enabled;
	}
}
