// Stand-in for the EaseMob chat SDK, written from the app's calls: why the connection ended.
package com.easemob;

public class EMError {
	/** The account logged in on another device. */
	public static final int CONNECTION_CONFLICT = -1014;
	/** The account was removed from the chat server. */
	public static final int USER_REMOVED = -1023;
}
