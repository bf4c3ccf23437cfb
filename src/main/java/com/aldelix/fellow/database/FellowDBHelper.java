/*
 * Defines the schema of the app database fellow.db at version 2 and builds each table's CREATE
 * TABLE statement from an ordered list of column name/type pairs. SQLiteOpenHelper calls onCreate
 * on a fresh install to build all seven tables, and onUpgrade when an existing file has a lower
 * version. Each builder method lists its columns and an optional UNIQUE ... ON CONFLICT REPLACE
 * clause. It then hands them to createTable, which joins them into the SQL text. The order of each
 * list becomes the column order of the table.
 */
package com.aldelix.fellow.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class FellowDBHelper extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "fellow.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored old number, so onUpgrade
	 * must handle every earlier version.
	 */
	public static final int DATABASE_VERSION = 2;
	
	private static final String CREATE_TABLE = "CREATE TABLE";
	private static final String INT = "INTEGER";
	private static final String TEXT = "TEXT";
	private static final String REAL = "REAL";
	private static final String LONG = "INTEGER";
	private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
	private static final String INTEGER_KEY_AUTO_INC = "INTEGER PRIMARY KEY AUTOINCREMENT";
	

	public FellowDBHelper(Context context) {
		// No database is opened here. SQLiteOpenHelper opens it, creating or upgrading it as
		// needed, on the first getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(getCreateAccountTableSQL());
		db.execSQL(getCreateHXMsgNotifyTableSQL());
		db.execSQL(getCreateInteractionGameTableSQL());
		db.execSQL(getCreatePigHeadTableSQL());
		db.execSQL(getCreateCommentTableSQL());
		db.execSQL(getCreateSentGameRecordTableSQL());
		db.execSQL(getCreateSendGameDialogTableSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == newVersion) {
			return;
		} else {
			// Only version 1 has a step: it creates every table except account, which only
			// onCreate builds. Any other older version leaves the schema untouched. Case 1 has no
			// break, so a case for a later version placed after it would also run when upgrading
			// from 1.
			switch (oldVersion) {
			case 1:
				db.execSQL(getCreateHXMsgNotifyTableSQL());
				db.execSQL(getCreateInteractionGameTableSQL());
				db.execSQL(getCreatePigHeadTableSQL());
				db.execSQL(getCreateCommentTableSQL());
				db.execSQL(getCreateSentGameRecordTableSQL());
				db.execSQL(getCreateSendGameDialogTableSQL());
			}
		}
	}
	
	/**
	 * UNIQUE (uid) with REPLACE means that inserting an account whose uid already exists deletes
	 * the old row and inserts the new one, so each uid keeps one row.
	 */
	private String getCreateAccountTableSQL() {
		List<KeyValuePair> columns = new LinkedList<>();
		columns.add(new KeyValuePair("_id", INTEGER_KEY_AUTO_INC));
		columns.add(new KeyValuePair("uid", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("username", TEXT));
		columns.add(new KeyValuePair("chat_username", TEXT));
		columns.add(new KeyValuePair("chat_password", TEXT));
		columns.add(new KeyValuePair("token", TEXT));
		columns.add(new KeyValuePair("nickname", TEXT));
		columns.add(new KeyValuePair("gender", TEXT));
		columns.add(new KeyValuePair("age", INT));
		columns.add(new KeyValuePair("born_pro_id", INT));
		columns.add(new KeyValuePair("born_city_id", INT));
		columns.add(new KeyValuePair("born_dist_id", INT));
		columns.add(new KeyValuePair("profession_id", INT));
		columns.add(new KeyValuePair("avator", TEXT));
		columns.add(new KeyValuePair("voice", TEXT));
		columns.add(new KeyValuePair("latitude", REAL));
		columns.add(new KeyValuePair("longitude", REAL));
		columns.add(new KeyValuePair("loc_pro_id", INT));
		columns.add(new KeyValuePair("loc_city_id", INT));
		columns.add(new KeyValuePair("loc_dist_id", INT));
		columns.add(new KeyValuePair("last_login_time", INT));
		columns.add(new KeyValuePair("last_login", INT));
		String desc = "UNIQUE (uid) ON CONFLICT REPLACE";
		String sql = createTable("account", columns, desc);
		return sql;
	}
	
	private String getCreateHXMsgNotifyTableSQL() {
		List<KeyValuePair> columns = new LinkedList<>();
		columns.add(new KeyValuePair("_id", INTEGER_KEY_AUTO_INC));
		columns.add(new KeyValuePair("my_chat_username", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("opponent_chat_username", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("enable_notify", INT));
		// Each pair of chat user names keeps one row; a repeat insert for the same pair replaces
		// it.
		String desc = "UNIQUE (my_chat_username, opponent_chat_username) ON CONFLICT REPLACE";
		String sql = createTable("hx_msg_notify", columns, desc);
		return sql;
	}
	
	private String getCreateInteractionGameTableSQL() {
		List<KeyValuePair> columns = new LinkedList<>();
		columns.add(new KeyValuePair("_id", INTEGER_KEY_AUTO_INC));
		columns.add(new KeyValuePair("uid", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("act_id", INT + " NOT NULL"));
		// Rows inserted without these columns get -1 for both indexes and 0 for show_correct.
		columns.add(new KeyValuePair("correct_index", INT + " DEFAULT -1"));
		columns.add(new KeyValuePair("current_index", INT + " DEFAULT -1"));
		columns.add(new KeyValuePair("show_correct", INT + " DEFAULT 0"));
		String desc = "UNIQUE (uid, act_id) ON CONFLICT REPLACE";
		String sql = createTable("interaction_game", columns, desc);
		return sql;
	}
	
	private String getCreatePigHeadTableSQL() {
		List<KeyValuePair> columns = new LinkedList<>();
		columns.add(new KeyValuePair("_id", INTEGER_KEY_AUTO_INC));
		columns.add(new KeyValuePair("uid", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("xid", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("pig_head", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("expire_time", INT));
		String desc = "UNIQUE (uid, xid, pig_head) ON CONFLICT REPLACE";
		String sql = createTable("pig_head", columns, desc);
		return sql;
	}
	
	private String getCreateCommentTableSQL() {
		List<KeyValuePair> columns = new LinkedList<>();
		columns.add(new KeyValuePair("_id", INTEGER_KEY_AUTO_INC));
		columns.add(new KeyValuePair("tid", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("comment_content", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("page", INT));
		columns.add(new KeyValuePair("time", INT));
		// A null desc makes createTable drop the trailing comma. With no UNIQUE clause, repeated
		// inserts of the same tid and page create separate rows.
		String sql = createTable("comment", columns, null);
		
		return sql;
	}
	
	private String getCreateSentGameRecordTableSQL() {
		List<KeyValuePair> columns = new LinkedList<>();
		columns.add(new KeyValuePair("_id", INTEGER_KEY_AUTO_INC));
		columns.add(new KeyValuePair("uid", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("xid", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("interaction_type", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("create_time", INT));
		String desc = "UNIQUE (uid, xid, interaction_type) ON CONFLICT REPLACE";
		String sql = createTable("sent_game_record", columns, desc);
		return sql;
	}
	
	private String getCreateSendGameDialogTableSQL() {
		List<KeyValuePair> columns = new LinkedList<>();
		columns.add(new KeyValuePair("_id", INTEGER_KEY_AUTO_INC));
		columns.add(new KeyValuePair("uid", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("interaction_type", TEXT_NOT_NULL));
		columns.add(new KeyValuePair("dialog_count", INT));
		String desc = "UNIQUE (uid, interaction_type) ON CONFLICT REPLACE";
		String sql = createTable("send_game_dialog", columns, desc);
		return sql;
	}
	
	/**
	 * Produces "CREATE TABLE name (col type,col type,...)" in list order, e.g. send_game_dialog
	 * becomes "CREATE TABLE send_game_dialog (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT NOT
	 * NULL,interaction_type TEXT NOT NULL,dialog_count INTEGER,UNIQUE (uid, interaction_type) ON
	 * CONFLICT REPLACE)".
	 */
	private String createTable(String tableName, List<KeyValuePair> columnList, String desc) {
		StringBuilder builder = new StringBuilder();
		builder.append(CREATE_TABLE).append(' ').append(tableName).append(' ').append('(');
		for (KeyValuePair pair : columnList) {
			builder.append(pair.getKey()).append(' ').append(pair.getValue()).append(',');
		}
		// When a clause follows, the comma after the last column separates it from that clause.
		if (!TextUtils.isEmpty(desc)) {
			builder.append(desc);
		} else {
			// Without a trailing clause, the comma after the last column would leave invalid SQL,
			// so it is removed.
			builder.deleteCharAt(builder.length() - 1);
		}
		builder.append(')');
		return builder.toString();
	}

}
