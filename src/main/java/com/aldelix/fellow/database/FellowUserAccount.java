/*
 * Declares the table and column names for the app's local SQLite data as string constants, with
 * one nested holder class per table. Each holder extends BaseColumns, so it also carries the
 * standard _ID and _COUNT names. The manager classes in this package build their ContentValues,
 * projections and where clauses from these constants. Each constant's value is the literal column
 * name the SQL sees, so changing one changes which column every query touches.
 */
package com.aldelix.fellow.database;

import android.provider.BaseColumns;

public final class FellowUserAccount {

	public static abstract class AccountTable implements BaseColumns {
		public static final String TABLE_NAME = "account";

		public static final String C_UID = "uid";
		public static final String C_USERNAME = "username";
		public static final String C_NICKNAME = "nickname";
		public static final String C_GENDER = "gender";
		public static final String C_AGE = "age";
		public static final String C_PROFESSION_ID = "profession_id";
		public static final String C_AVATOR_URI = "avator";
		public static final String C_VOICE_URI = "voice";
		public static final String C_LOC_PRO_ID = "loc_pro_id";
		public static final String C_LOC_CITY_ID = "loc_city_id";
		public static final String C_LOC_DIST_ID = "loc_dist_id";
		public static final String C_BORN_PRO_ID = "born_pro_id";
		public static final String C_BORN_CITY_ID = "born_city_id";
		public static final String C_BORN_DIST_ID = "born_dist_id";
		public static final String C_LONGITUDE = "longitude";
		public static final String C_LATITUDE = "latitude";
		public static final String C_LAST_LOGIN = "last_login";
		public static final String C_LAST_LOGIN_TIME = "last_login_time";
		public static final String C_TOKEN = "token";
		public static final String C_CHAT_USERNAME = "chat_username";
		public static final String C_CHAT_PASSWORD = "chat_password";

	}

	public static abstract class CommentTable implements BaseColumns {
		public static final String TABLE_NAME = "comment";

		public static final String C_TID = "tid";
		public static final String C_PAGE = "page";
		public static final String C_TIME = "time";
		public static final String C_COMENT_CONTENT = "comment_content";

	}

	/**
	 * Rows start with uid, act_id and correct_index on insert. current_index and show_correct are
	 * filled in later by updates that match on uid plus act_id.
	 */
	public static abstract class InteractionGameTable implements BaseColumns {
		public static final String TABLE_NAME = "interaction_game";

		public static final String C_UID = "uid";
		public static final String C_ACT_ID = "act_id";
		public static final String C_CORRECT_INDEX = "correct_index";
		public static final String C_CURRENT_INDEX = "current_index";
		public static final String C_SHOW_CORRECT = "show_correct";
	}

	/**
	 * expire_time holds an epoch time in milliseconds, sixty seconds after the time handed to the
	 * writer.
	 */
	public static abstract class PigHeadTable implements BaseColumns {
		public static final String TABLE_NAME = "pig_head";

		public static final String C_UID = "uid";
		public static final String C_XID = "xid";
		public static final String C_PIG_HEAD = "pig_head";
		public static final String C_EXPIRE_TIME = "expire_time";
	}

	/**
	 * create_time is an epoch millisecond stamp that the send throttle compares against the
	 * current clock.
	 */
	public static abstract class SentGameRecordTable implements BaseColumns {
		public static final String TABLE_NAME = "sent_game_record";

		public static final String C_UID = "uid";
		public static final String C_XID = "xid";
		public static final String C_INTERACTION_TYPE = "interaction_type";
		public static final String C_CREATE_TIME = "create_time";
	}

	/**
	 * dialog_count is read per uid and interaction type, and 2 is assumed when no row exists.
	 */
	public static abstract class SendGameDialogTable implements BaseColumns {
		public static final String TABLE_NAME = "send_game_dialog";

		public static final String C_UID = "uid";
		public static final String C_INTERACTION_TYPE = "interaction_type";
		public static final String C_DIALOG_COUNT = "dialog_count";
	}

	/**
	 * Holds one enable flag per pair of chat usernames. A stored 0 means notifications are off;
	 * any other value, or no row, means on.
	 */
	public static abstract class HXMsgNotifyTable implements BaseColumns {
		public static final String TABLE_NAME = "hx_msg_notify";

		public static final String C_MY_CHAT_USERNAME = "my_chat_username";
		public static final String C_OPPONENT_CHAT_USERNAME = "opponent_chat_username";
		public static final String C_ENABLE_NOTIFY = "enable_notify";
	}

}
