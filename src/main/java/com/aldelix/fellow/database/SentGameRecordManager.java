/*
 * Throttles outgoing game messages and stores how many times a send dialog should still be shown.
 * setSentGameRecord logs each send with the current time. canSentGameMsg refuses a new send of the
 * same type to the same xid within MIN_INTERVAL of the last logged one. The dialog count is stored
 * per uid and interaction type and read back with a default of 2. Each method opens and closes its
 * own database handle through FellowDBHelper.
 */
package com.aldelix.fellow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.aldelix.fellow.app.BaseApplication;
import com.aldelix.fellow.database.FellowUserAccount.SendGameDialogTable;
import com.aldelix.fellow.database.FellowUserAccount.SentGameRecordTable;

public class SentGameRecordManager {
	private static SentGameRecordManager mInstance = null;
	private static Context mContext = BaseApplication.getAppInstance()
			.getApplicationContext();

	/**
	 * The minimum gap between sends is 5,000 ms.
	 */
	private final int MIN_INTERVAL = 5 * 1000;

	public static synchronized SentGameRecordManager getInstance() {
		if (mInstance == null)
			mInstance = new SentGameRecordManager();

		if (mContext == null)
			mContext = BaseApplication.getAppInstance()
					.getApplicationContext();
		return mInstance;
	}

	public boolean canSentGameMsg(String uid, String xid, String type) {
		boolean canSent = true;

		String[] projection = {
				SentGameRecordTable.C_CREATE_TIME
		};

		String selection = SentGameRecordTable.C_UID + "=?" + " and "
				+ SentGameRecordTable.C_XID + "=?" + " and "
				+ SentGameRecordTable.C_INTERACTION_TYPE + "=?";
		String[] selectionArgs = new String[] {
				uid,
				xid,
				type
		};
		SQLiteDatabase db = new FellowDBHelper(mContext)
				.getReadableDatabase();

		Cursor c = db.query(SentGameRecordTable.TABLE_NAME, projection,
				selection, selectionArgs, null, null, null);
		if (c != null) {
			try {
				// Takes the last row the unsorted query yields as the latest send.
				if (c.moveToLast()) {
					long createTime = c.getLong(c
							.getColumnIndex(SentGameRecordTable.C_CREATE_TIME));
					long curTime = System.currentTimeMillis();
					// Example: created at 10,000 and now at 13,000 gives a gap of 3,000, which is
					// under 5,000, so the send is refused; at 15,000 it is allowed. A stored time
					// ahead of the clock does not block sending.
					if (curTime > createTime
							&& (curTime - createTime) < MIN_INTERVAL) {
						canSent = false;
					}
				}
			} finally {
				c.close();
				db.close();
			}
		}
		return canSent;

	}

	public void setSentGameRecord(String uid, String xid, String type) {
		final ContentValues values = new ContentValues();

		values.clear();
		if (!TextUtils.isEmpty(uid))
			values.put(SentGameRecordTable.C_UID, uid);
		if (!TextUtils.isEmpty(xid))
			values.put(SentGameRecordTable.C_XID, xid);
		if (!TextUtils.isEmpty(type))
			values.put(SentGameRecordTable.C_INTERACTION_TYPE, type);
		// The stamp is taken here rather than passed in, so canSentGameMsg compares two readings
		// of the same clock.
		values.put(SentGameRecordTable.C_CREATE_TIME,
				System.currentTimeMillis());

		SQLiteDatabase db = new FellowDBHelper(mContext).getWritableDatabase();
		db.insert(SentGameRecordTable.TABLE_NAME, null, values);
		db.close();

	}

	public int getshowDialogCountsByType(String uid, String type) {
		// 2 is returned when no row exists for the uid and type.
		int showDialogCount = 2;

		String[] projection = {
				SendGameDialogTable.C_DIALOG_COUNT
		};

		String selection = SendGameDialogTable.C_UID + "=?" + " and "
				+ SendGameDialogTable.C_INTERACTION_TYPE + "=?";
		String[] selectionArgs = new String[] {
				uid,
				type
		};

		SQLiteDatabase db = new FellowDBHelper(mContext).getReadableDatabase();
		Cursor c = db.query(SendGameDialogTable.TABLE_NAME, projection,
				selection, selectionArgs, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					showDialogCount = c
							.getInt(c
									.getColumnIndex(SendGameDialogTable.C_DIALOG_COUNT));
				}
			} finally {
				c.close();
				db.close();
			}
		}
		return showDialogCount;
	}

	public void setShowDialogCountsByType(String uid, String type,
			int showDialogCount) {
		final ContentValues values = new ContentValues();

		values.clear();
		if (!TextUtils.isEmpty(uid))
			values.put(SendGameDialogTable.C_UID, uid);
		if (!TextUtils.isEmpty(type))
			values.put(SendGameDialogTable.C_INTERACTION_TYPE, type);
		values.put(SendGameDialogTable.C_DIALOG_COUNT, showDialogCount);

		SQLiteDatabase db = new FellowDBHelper(mContext).getWritableDatabase();
		// Adds a new row on each call; the read takes whichever matching row the query yields
		// first.
		db.insert(SendGameDialogTable.TABLE_NAME, null, values);
		db.close();

	}
}
