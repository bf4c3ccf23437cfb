/*
 * Keeps local state for interaction game messages, one row per uid and activity id.
 * insertInteractionMsgRecord creates the row with the correct answer index. The two update methods
 * later set the user's selected index and the show-correct flag on that same row, and
 * getCurrentIndex reads back which index to display. The updates match on uid and act_id, so they
 * change nothing until the row has been inserted. Every call opens and closes its own database
 * handle.
 */
package com.aldelix.fellow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.aldelix.fellow.app.BaseApplication;
import com.aldelix.fellow.database.FellowUserAccount.InteractionGameTable;

public class InteractionGameMsgManager {
	private static InteractionGameMsgManager mInstance = null;
	private static Context mContext = BaseApplication.getAppInstance()
			.getApplicationContext();

	public static synchronized InteractionGameMsgManager getInstance() {
		if (mInstance == null)
			mInstance = new InteractionGameMsgManager();

		if (mContext == null)
			mContext = BaseApplication.getAppInstance()
					.getApplicationContext();
		return mInstance;
	}

	/**
	 * uid is left out of the row when it is empty.
	 */
	public void insertInteractionMsgRecord(String uid, long activityId, int correctIndex) {
		final ContentValues values = new ContentValues();

		values.clear();
		if (!TextUtils.isEmpty(uid))
			values.put(InteractionGameTable.C_UID, uid);
		values.put(InteractionGameTable.C_ACT_ID, activityId);
		values.put(InteractionGameTable.C_CORRECT_INDEX, correctIndex);

		SQLiteDatabase db = new FellowDBHelper(mContext).getWritableDatabase();
		db.insert(InteractionGameTable.TABLE_NAME, null, values);
		db.close();

	}

	/**
	 * interactionId is matched against act_id as a string argument; for example, 42 is bound as
	 * "42".
	 */
	public void updateCurrentIndex(String uid, long interactionId, int selectedIndex) {
		final ContentValues values = new ContentValues();

		values.clear();
		values.put(InteractionGameTable.C_CURRENT_INDEX, selectedIndex);

		String whereClause = InteractionGameTable.C_UID + "=?" + " and "
				+ InteractionGameTable.C_ACT_ID + "=?";
		String[] whereArgs = new String[] {
				uid,
				String.valueOf(interactionId)
		};

		final SQLiteDatabase db = new FellowDBHelper(mContext)
				.getWritableDatabase();
		// With CONFLICT_REPLACE, an update that breaks a uniqueness constraint replaces the
		// conflicting row instead of failing.
		db.updateWithOnConflict(InteractionGameTable.TABLE_NAME, values,
				whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public void updateShowCorrect(String uid, long interactionId, int showCorrect) {
		final ContentValues values = new ContentValues();

		values.clear();
		values.put(InteractionGameTable.C_SHOW_CORRECT, showCorrect);

		String whereClause = InteractionGameTable.C_UID + "=?" + " and "
				+ InteractionGameTable.C_ACT_ID + "=?";
		String[] whereArgs = new String[] {
				uid,
				String.valueOf(interactionId)
		};

		final SQLiteDatabase db = new FellowDBHelper(mContext)
				.getWritableDatabase();
		db.updateWithOnConflict(InteractionGameTable.TABLE_NAME, values,
				whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	/**
	 * Returns -1 when no row matches, when the type is neither TRUTH nor DIALECT, or when no
	 * branch below picks a value.
	 */
	public int getCurrentIndex(String uid, long interactionId, String type) {
		int index = -1;

		String[] projection = {
				InteractionGameTable.C_CORRECT_INDEX,
				InteractionGameTable.C_CURRENT_INDEX,
				InteractionGameTable.C_SHOW_CORRECT
		};

		String selection = InteractionGameTable.C_UID + "=?" + " and "
				+ InteractionGameTable.C_ACT_ID + "=?";
		String[] selectionArgs = new String[] {
				uid,
				String.valueOf(interactionId)
		};
		SQLiteDatabase db = new FellowDBHelper(mContext)
				.getReadableDatabase();

		Cursor c = db.query(InteractionGameTable.TABLE_NAME, projection,
				selection, selectionArgs, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					// The type comparison ignores case, so "truth" also matches. For TRUTH, the
					// stored selection is returned whatever show_correct holds.
					if (type.equalsIgnoreCase("TRUTH")) {
						index = c.getInt(c
								.getColumnIndex(InteractionGameTable.C_CURRENT_INDEX));
					} else if (type.equalsIgnoreCase("DIALECT")){
						int showCorrect = c.getInt(c
								.getColumnIndex(InteractionGameTable.C_SHOW_CORRECT));
						// For DIALECT, show_correct 1 reveals the correct index and 0 returns the
						// user's own selection; any other value leaves -1. Example: correct 2,
						// current 0 and show_correct 1 gives 2.
						if (showCorrect == 1) {
							index = c.getInt(c
									.getColumnIndex(InteractionGameTable.C_CORRECT_INDEX));
						} else if (showCorrect == 0) {
							index = c.getInt(c
									.getColumnIndex(InteractionGameTable.C_CURRENT_INDEX));
						}
					}
				}
			} finally {
				c.close();
				db.close();
			}
		}
		return index;
	}
}
