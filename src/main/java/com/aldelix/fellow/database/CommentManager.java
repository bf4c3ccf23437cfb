/*
 * Caches pages of comments as JSON strings in the comment table of fellow.db, keyed by tid and
 * page and stamped with a time. A lazily created singleton holds the application context. Each
 * method builds its own FellowDBHelper, opens a database and closes it before returning. Inserting
 * first counts the rows and lets checkMaxCapacity evict the oldest entries once the table holds
 * 100 rows.
 */
package com.aldelix.fellow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.aldelix.fellow.app.BaseApplication;
import com.aldelix.fellow.network.bean.GetCommentsBean;

public class CommentManager {

	private static CommentManager mInstance;
	/**
	 * The context is read once at class load from the application object; getInstance fetches it
	 * again if it is null.
	 */
	private static Context mContext = BaseApplication.getAppInstance()
			.getApplicationContext();
	

	/**
	 * The method is synchronized, so concurrent first calls create only one instance.
	 */
	public synchronized static CommentManager getInstance() {
		if (null == mInstance) {
			mInstance = new CommentManager();
		}
		if (null == mContext) {
			mContext = BaseApplication.getAppInstance()
					.getApplicationContext();
		}
		return mInstance;
	}
	
	public void insertSinglePageComments(long tid, String comments, int page, long time){
		
		// Eviction runs before the insert: at exactly 100 rows the oldest entries are deleted,
		// then the new row is added.
		int capacity = getCount();
		checkMaxCapacity(capacity);
		FellowDBHelper fellowDBHelper = new FellowDBHelper(mContext);
		SQLiteDatabase db = fellowDBHelper.getWritableDatabase();
		ContentValues cvalue = new ContentValues();
		// tid is declared TEXT, so SQLite stores this long as text, which matches the
		// String.valueOf(tid) arguments used by the lookups.
		cvalue.put("tid", tid);
		cvalue.put("comment_content", comments);
		cvalue.put("page", page);
		cvalue.put("time", time);
		
		db.insert("comment", null, cvalue);
		db.close();
	}
	
	/**
	 * Returns the stored JSON for this tid and page, parsed into a GetCommentsBean, or null when
	 * no row exists. If there are duplicate rows, only the first is used.
	 */
	public GetCommentsBean getSinglePageComments(long tid, int page) {
		GetCommentsBean bean = null;
		FellowDBHelper fellowDBHelper = new FellowDBHelper(mContext);
		String[] columns = new String[] { "comment_content" };
		String selection = "tid=? and page=?";
		String[] selectionArgs = new String[] { String.valueOf(tid), String.valueOf(page) };
		SQLiteDatabase db = fellowDBHelper.getReadableDatabase();
		Cursor cursor = db.query("comment", columns, selection, selectionArgs, null, null, null);

		if (null != cursor) {
			try {
				if (cursor.moveToFirst()) {
					String comment = cursor.getString(cursor.getColumnIndex("comment_content"));
					JsonParser jsonParser = new JsonParser();
					JsonElement jsonElement = jsonParser.parse(comment);
					Gson gson = new Gson();
					bean = gson.fromJson(jsonElement, GetCommentsBean.class);
				}
			} finally {
				cursor.close();
			}
			db.close();
		}
		return bean;
	}
	
	/**
	 * Returns true when at least one row for this tid and page was rewritten; false means no such
	 * page is stored.
	 */
	public boolean updataSinglePageComments(long tid, String comments, int page, long time){
		FellowDBHelper fellowDBHelper = new FellowDBHelper(mContext);
		SQLiteDatabase db = fellowDBHelper.getWritableDatabase();
		ContentValues cvalue = new ContentValues();
		cvalue.put("comment_content", comments);
		cvalue.put("time", time);
		
		String where = "tid=? and page=?";
		String[] whereArgs = new String[]{String.valueOf(tid), String.valueOf(page)};
		int rawCount = db.update("comment", cvalue, where, whereArgs);
		db.close();
		
		return rawCount > 0;
	}
	
	public int getCount() {
		FellowDBHelper fellowDBHelper = new FellowDBHelper(mContext);
		SQLiteDatabase db = fellowDBHelper.getReadableDatabase();
		int count = 0;
		Cursor cursor = db.rawQuery("select count(*) from comment",
				null);
		if (null != cursor) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		db.close();
		return count;
	}
	
	/**
	 * Only a capacity of exactly 100 triggers eviction. Every row that shares the minimum time is
	 * deleted, e.g. two rows at time 1000 in a full table leave 98. Returns true only if at least
	 * one row was deleted.
	 */
	public boolean checkMaxCapacity(int capacity) {
		boolean result = true;		
		FellowDBHelper fellowDBHelper = new FellowDBHelper(mContext);
		SQLiteDatabase db = fellowDBHelper.getWritableDatabase();
		int rawCount = 0;
		if (capacity == 100){
		// full: remove the oldest comments
		long time = System.currentTimeMillis();
		Cursor cursor = db.rawQuery("select min(time) from comment",
				null);
		if (null != cursor) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				time = cursor.getLong(0);
			}
			cursor.close();
		}
		String where = "time=?";
		String[] whereArgs = new String[]{String.valueOf(time)};
		rawCount = db.delete("comment", where, whereArgs);
		}
		db.close();
		return rawCount > 0 ? result : !result; 
	}

}
