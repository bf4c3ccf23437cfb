// Stand-in for the Umeng analytics SDK, written from the app's calls: hears of new online parameters.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject params);
}
