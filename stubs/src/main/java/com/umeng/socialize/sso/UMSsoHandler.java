// Stand-in for the Umeng share and sign-in SDK, written from the app's calls: a platform's sign-in handler. Sign-in
// here never leaves the app for the platform's own app, so no result ever comes back to it.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	/** The request code of this handler's sign-in activity, one per kind of handler. */
	final int mRequestCode = getClass().getSimpleName().hashCode() & 0xffff;

	public int getRequestCode() {
		return mRequestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
