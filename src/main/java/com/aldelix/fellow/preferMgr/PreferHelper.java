/*
 * Reads and writes single values in one private preferences file, fetched on each call through the
 * application instance. Every put commits synchronously, so the calling thread waits for the
 * write. A getter returns its default when the key is absent.
 */
package com.aldelix.fellow.preferMgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldelix.fellow.app.BaseApplication;

/**
 * Static get/put over the app's one SharedPreferences file.
 */
public class PreferHelper {

    private static final String PREF_NAME = "fellow_pref";

    private static SharedPreferences getPref() {
        // Needs BaseApplication to exist; the platform hands back the same instance for the same
        // name, so fetching it on each call is cheap.
        return BaseApplication.getAppInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPref().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // commit writes before returning and reports success as a boolean, which is not returned
        // to the caller here.
        getPref().edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return getPref().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPref().edit().putString(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        // A value stored under the key as another type makes this throw ClassCastException.
        return getPref().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPref().edit().putLong(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getPref().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPref().edit().putInt(key, value).commit();
    }
}
