// Stand-in for the Umeng share and sign-in SDK, written from the app's calls: QQ sign-in and share.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
