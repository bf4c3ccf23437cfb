/*
 * Records which user ids were marked under a given uid and xid, each mark with an expiry, and
 * reads back the ones still active. setPigHeadRecord stores a mark lasting PIG_HEAD_DURATION from
 * the supplied time. getPigHeadExpireTime returns one mark's expiry, and getPigHeadMap collects
 * all unexpired marks for a uid and xid. Expiry is compared against System.currentTimeMillis, so
 * callers must pass times on that same millisecond clock.
 */
package com.aldelix.fellow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.aldelix.fellow.app.BaseApplication;
import com.aldelix.fellow.database.FellowUserAccount.PigHeadTable;

import java.util.HashMap;
import java.util.Map;

public class PigHeadManager {
	private static PigHeadManager mInstance = null;
	private static Context mContext = BaseApplication.getAppInstance()
			.getApplicationContext();

	/**
	 * The lifetime of a mark is 60,000 ms, which is one minute.
	 */
	private final int PIG_HEAD_DURATION = 60 * 1000;

	public static synchronized PigHeadManager getInstance() {
		if (mInstance == null)
			mInstance = new PigHeadManager();

		if (mContext == null)
			mContext = BaseApplication.getAppInstance()
					.getApplicationContext();
		return mInstance;
	}

	public void setPigHeadRecord(String uid, String xid,
			String touchedUserId, long current) {
		final ContentValues values = new ContentValues();

		values.clear();
		if (!TextUtils.isEmpty(uid))
			values.put(PigHeadTable.C_UID, uid);
		if (!TextUtils.isEmpty(xid))
			values.put(PigHeadTable.C_XID, xid);
		if (!TextUtils.isEmpty(touchedUserId))
			values.put(PigHeadTable.C_PIG_HEAD, touchedUserId);
		// Example: current 1,000,000 gives an expire_time of 1,060,000.
		values.put(PigHeadTable.C_EXPIRE_TIME, current + PIG_HEAD_DURATION);

		SQLiteDatabase db = new FellowDBHelper(mContext)
				.getWritableDatabase();
		// With CONFLICT_REPLACE, a row that clashes with a uniqueness constraint is replaced,
		// which refreshes its expiry rather than failing.
		db.insertWithOnConflict(PigHeadTable.TABLE_NAME, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public long getPigHeadExpireTime(String uid, String xid, String pigHeadUserId) {
		// 0 is returned when no row matches. The value is not checked against the current time
		// here.
		long expireTime = 0;

		String[] projection = {
				PigHeadTable.C_EXPIRE_TIME
		};

		String selection = PigHeadTable.C_UID + "=?" + " and "
				+ PigHeadTable.C_XID + "=?" + " and "
				+ PigHeadTable.C_PIG_HEAD + "=?";
		String[] selectionArgs = new String[] {
				uid,
				xid,
				pigHeadUserId
		};

		SQLiteDatabase db = new FellowDBHelper(mContext)
				.getReadableDatabase();
		Cursor c = db.query(PigHeadTable.TABLE_NAME, projection, selection,
				selectionArgs, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					expireTime = c.getLong(c
							.getColumnIndex(PigHeadTable.C_EXPIRE_TIME));
				}
			} finally {
				c.close();
				db.close();
			}
		}
		return expireTime;
	}

	public Map<String, Long> getPigHeadMap(String uid, String xid) {
		final Map<String, Long> pigHeadMap = new HashMap<String, Long>();
		pigHeadMap.clear();
		long expireTime = 0;

		String[] projection = {
				PigHeadTable.C_PIG_HEAD,
				PigHeadTable.C_EXPIRE_TIME
		};

		String selection = PigHeadTable.C_UID + "=?" + " and "
				+ PigHeadTable.C_XID + "=?";

		String[] selectionArgs = new String[] {
				uid,
				xid
		};

		SQLiteDatabase db = new FellowDBHelper(mContext)
				.getReadableDatabase();
		Cursor c = db.query(PigHeadTable.TABLE_NAME, projection, selection,
				selectionArgs, null, null, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					String pigHeadUserId = c.getString(c
							.getColumnIndex(PigHeadTable.C_PIG_HEAD));
					expireTime = c.getLong(c
							.getColumnIndex(PigHeadTable.C_EXPIRE_TIME));
					// Example: an expiry of 1,060,000 at now 1,059,000 leaves 1,000 ms, so the
					// entry is kept. At 1,060,000 or later it is dropped.
					long remainingTime = expireTime
							- System.currentTimeMillis();
					if (!TextUtils.isEmpty(pigHeadUserId)
							&& remainingTime > 0) {
						// If two rows share a marked user id, the row read later overwrites the
						// earlier one in the map.
						pigHeadMap.put(pigHeadUserId, expireTime);
					}
				}
			} finally {
				c.close();
				db.close();
			}
		}
		return pigHeadMap;
	}

}
