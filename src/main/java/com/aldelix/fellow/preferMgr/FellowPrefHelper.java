/*
 * Reads and writes single app settings through the static helpers of PreferHelper, and each
 * getter/putter pair shares one key constant below. When nothing has been stored, getters return a
 * default: true for the first-use and record-voice flags, an empty string for the token, search
 * place and cached JSON, zero for the times, id and count, and null for the embedded version.
 */
package com.aldelix.fellow.preferMgr;

public class FellowPrefHelper extends PreferHelper {

    /**
     * Each key string is the only link between its getter and putter. A value stored under one
     * string is found only through that same string, so renaming a key's text hides earlier values
     * from its getter.
     */
    private static final String APP_EMBEDDED_VER = "app_embedded_ver";
    private static final String HAS_RECORD_VOICE = "has_record_voice";
    private static final String CONTACTS_JSON = "contacts_json";
    private static final String MY_JOINT_GROUP_JSON = "joint_group_json";
    private static final String FIRST_USE = "first_user";
    private static final String USER_TOKEN = "user_token";
    private static final String LAST_LOCATE_SUC_TIME = "last_locate_suc_time";
    private static final String RUNTU_ID = "runtu_id";
    private static final String LAST_SEARCH_PROV = "last_search_prov";
    private static final String LAST_SEARCH_CITY = "last_search_city";
    private static final String LAST_SEARCH_DIST = "last_search_dist";
    private static final String LAST_GET_COMMENTED_ME_TIME = "last_get_commented_me_time";
    private static final String LAST_COMMENTED_ME_COUNT = "last_commented_me_count";

    public static boolean getFirstUser() {
        return getBoolean(FIRST_USE, true);
    }

    public static void putFirstUser(boolean first) {
        putBoolean(FIRST_USE, first);
    }

    public static String getUserToken() {
        return getString(USER_TOKEN, "");
    }

    public static void putUserToken(String userToken) {
        putString(USER_TOKEN, userToken);
    }

    /**
     * Returns a boxed Long, unlike getLastGetCommentedMeTime. A default of 0 and a stored 0 look
     * the same to the caller.
     */
    public static Long getLastLocateSucTime() {
        return getLong(LAST_LOCATE_SUC_TIME, 0);
    }

    public static void putLastLocateSucTime(long lastLocateSucTime) {
        putLong(LAST_LOCATE_SUC_TIME, lastLocateSucTime);
    }

    /**
     * Zero means no id has been stored, because the default and a stored zero cannot be told
     * apart.
     */
    public static Long getRtid() {
        return getLong(RUNTU_ID, 0);
    }

    public static void putRtid(long rtid) {
        putLong(RUNTU_ID, rtid);
    }

    public static String getLastSearchProv() {
        return getString(LAST_SEARCH_PROV, "");
    }

    public static void putLastSearchProv(String prov) {
        putString(LAST_SEARCH_PROV, prov);
    }

    public static String getLastSearchCity() {
        return getString(LAST_SEARCH_CITY, "");
    }

    public static void putLastSearchCity(String city) {
        putString(LAST_SEARCH_CITY, city);
    }

    public static String getLastSearchDist() {
        return getString(LAST_SEARCH_DIST, "");
    }

    public static void putLastSearchDist(String dist) {
        putString(LAST_SEARCH_DIST, dist);
    }

    public static long getLastGetCommentedMeTime() {
        return getLong(LAST_GET_COMMENTED_ME_TIME, 0);
    }

    public static void putLastGetCommentedMeTime(long lastGetCommentedMeTime) {
        putLong(LAST_GET_COMMENTED_ME_TIME, lastGetCommentedMeTime);
    }

    public static int getLastCommentedMeCount() {
        return getInt(LAST_COMMENTED_ME_COUNT, 0);
    }

    public static void putLastCommentedMeCount(int count) {
        putInt(LAST_COMMENTED_ME_COUNT, count);
    }

    /**
     * Defaults to true, so a fresh install reads as true until putHasRecordVoice(false) is called.
     */
    public static boolean getHasRecordVoice() {
        return getBoolean(HAS_RECORD_VOICE, true);
    }

    public static void putHasRecordVoice(boolean hasReadVoice) {
        putBoolean(HAS_RECORD_VOICE, hasReadVoice);
    }

    public static String getContactsJson() {
        return getString(CONTACTS_JSON, "");
    }

    public static void putContactsJson(String json) {
        putString(CONTACTS_JSON, json);
    }

    public static String getJointGroupJson() {
        return getString(MY_JOINT_GROUP_JSON, "");
    }

    public static void putJointGroupJson(String json) {
        putString(MY_JOINT_GROUP_JSON, json);
    }

    /**
     * This is the only getter with a null default, so a caller can tell "never stored" apart from
     * a stored empty string.
     */
    public static String getAppEmbeddedVersion() {
        return getString(APP_EMBEDDED_VER, null);
    }

    public static void putAppEmbeddedVersion(String ver) {
        putString(APP_EMBEDDED_VER, ver);
    }
}
