// Stand-in for the Umeng analytics SDK, written from the app's calls: counts nothing and sends nothing.
// The online configuration is read from the setting umeng.online.<key> (a Java system property), "" when unset;
// the listener never hears of new data.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return System.getProperty("umeng.online." + key, "");
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
	}
}
