/*
 * Holds the result codes the server reports, as string constants for the shared transaction code
 * type to compare against.
 */
package com.aldelix.fellow.network.protocal;

import com.aldelix.fellow.network.frame.TransTypeCode;

public class FellowServiceCode implements TransTypeCode {
	
	/**
	 * Each constant's value is its own name, so a returned code string can be compared directly
	 * with equals.
	 */
	public static final String S_OK = "S_OK";
	/**
	 * Codes with the F_ prefix report failures; S_OK is the only success code here.
	 */
	public static final String F_VER_TOO_OLD = "F_VER_TOO_OLD";
	public static final String F_LOGIN_VERIFY_CODE = "F_LOGIN_VERIFY_CODE";
	public static final String F_REG_FILLIN = "F_REG_FILLIN";
	public static final String F_PASSWD_KEY = "F_PASSWD_KEY";
	public static final String F_REG_PASSWD = "F_REG_PASSWD";
	public static final String F_LOGIN_PASSWD = "F_LOGIN_PASSWD";
	public static final String F_REG_USER_EXIST = "F_REG_USER_EXIST";
	public static final String F_USER_NOT_FOUND = "F_USER_NOT_FOUND";
	public static final String F_SID_INVALID = "F_SID_INVALID";
	public static final String F_REG_VERIFY_CODE = "F_REG_VERIFY_CODE";
	public static final String F_LOGIN_LIMIT = "F_LOGIN_LIMIT";
	public static final String F_NOT_FOUND = "F_NOT_FOUND";
	public static final String F_LIMIT = "F_LIMIT";
	public static final String F_ILLEGAL_ARGUS = "F_ILLEGAL_ARGUS";
	public static final String F_MINE_OLD_PASSWD = "F_MINE_OLD_PASSWD";
	public static final String F_FREQUENCY = "F_FREQUENCY";
	public static final String F_REG_FREQUENCY = "F_REG_FREQUENCY";
	public static final String F_SERVER_ERROR = "F_SERVER_ERROR";
	
	/**
	 * Kept apart from the server codes above, as a catch-all for a result that matches none of
	 * them.
	 */
	public static final String F_UNKNOWN = "F_UNKNOWN";
}
