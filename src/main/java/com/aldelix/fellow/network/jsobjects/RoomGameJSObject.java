/*
 * Lets a room game page save answer progress in native storage.
 */
package com.aldelix.fellow.network.jsobjects;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.InteractionGameMsgManager;

public class RoomGameJSObject extends BaseJSObject {

	public RoomGameJSObject(Activity context, WebView webView) {
		super(context, webView);
	}
	
	/**
	 * Posts to mHandler a save of questionId and answerIndex for the current account's uid through
	 * InteractionGameMsgManager.
	 */
	@JavascriptInterface
	public void notifyUpdateQuestionStatus(final int questionId,final int answerIndex) {
		Log.i("Test","NotifyUpdate");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				InteractionGameMsgManager.getInstance().updateCurrentIndex(AccountManager.getInstance().getCurrentAccount().mUid, questionId, answerIndex);
			}
		});
	}
}
