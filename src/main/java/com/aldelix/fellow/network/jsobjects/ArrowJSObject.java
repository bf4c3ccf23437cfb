/*
 * Bridges page JavaScript in a WebView to native actions. Each chatUser overload reads a user name
 * and a group flag, then posts a Runnable to the inherited mHandler that opens NewChatActivity as
 * a group or single chat. driftBottle stores two JavaScript function names and passes metaId to
 * DriftBottleManager. doSuccessCallBack and doFailedCallBack later call whichever name was stored,
 * so they do nothing until driftBottle has stored one.
 */
package com.aldelix.fellow.network.jsobjects;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.network.manager.DriftBottleManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrowJSObject extends BaseJSObject {
	String mSuccessCallBack;
	String mFailedCallBack;

	public ArrowJSObject(Activity context, WebView webView) {
		super(context, webView);
	}

	@JavascriptInterface
	public void chatUser(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			final String chatUsername = jsonObject.getString("chatUsername");
			final boolean isGroup = jsonObject.getBoolean("isGroup");
			// @JavascriptInterface methods run on the WebView's bridge thread, so the Activity
			// launch is handed to mHandler instead of running here.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// 2: group chat, 1: single chat
					if (isGroup) {
						// The group branch passes an empty string as the last argument, while the
						// single branch passes null.
						NewChatActivity.launch(mContext, NewChatActivity.CHATTYPE_GROUP, chatUsername, "");
					} else {
						NewChatActivity.launch(mContext, NewChatActivity.CHATTYPE_SINGLE, chatUsername, null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void chatUser(final String chatUsername, final boolean isGroup) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isGroup) {
					NewChatActivity.launch(mContext, NewChatActivity.CHATTYPE_GROUP, chatUsername, "");
				} else {
					NewChatActivity.launch(mContext, NewChatActivity.CHATTYPE_SINGLE, chatUsername, null);
				}
			}
		});

	}
	@JavascriptInterface
	public void driftBottle(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			int metaId = jsonObject.getInt("metaId");

			// getString throws if a key is absent. If failedCallBack is missing, mSuccessCallBack
			// is already overwritten and driftBottle is never called.
			mSuccessCallBack = jsonObject.getString("successCallBack");
			mFailedCallBack = jsonObject.getString("failedCallBack");

			DriftBottleManager.getInstance().driftBottle(metaId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void doSuccessCallBack(){
		if (mSuccessCallBack != null) {
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Builds a URL such as "javascript:onDone()" for the stored name onDone.
					// loadUrl must run on the UI thread, hence runOnUiThread.
					mWebView.loadUrl("javascript:"+mSuccessCallBack+"()");
				}
			});
			
		}
	}
	public void doFailedCallBack(){
		if (mFailedCallBack != null) {
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mWebView.loadUrl("javascript:"+mFailedCallBack+"()");
				}
			});
		}
	}

}
