/*
 * Lets an external game page open the share screen with its details. It passes no WebView to the
 * base class.
 */
package com.aldelix.fellow.network.jsobjects;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.aldelix.fellow.activity.WebShareActivity;

public class ExtGameJSObject extends BaseJSObject {

	private Activity context;
	
	public ExtGameJSObject(Activity context) {
		super(context, null);
		this.context = context;
	}
	
	/**
	 * The game's detail text fills the argument that snsShareAndroid fills with the app name.
	 * gameID and gameResult are only logged.
	 */
	@JavascriptInterface
	public void getinfo(String gameID, String gameTitle, String gameIconUrl, String gameDetail, String gameResult, String gameLink) {
		Log.e("Game share", "gameID: " + gameID + ", gameTitle: " + gameTitle + ", gameIconUrl: " + gameIconUrl + ", gameDetail: "
		+ gameDetail + ", gameResult: " + gameResult + ", gameLink: " + gameLink);

		WebShareActivity.startActivirty(context, gameDetail, gameTitle, gameIconUrl, gameLink);
	}
	
}
