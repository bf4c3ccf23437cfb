// Stand-in for the Umeng share and sign-in SDK, written from the app's calls: Sina Weibo sign-in.
package com.umeng.socialize.sso;

import android.content.Context;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
	}

	public SinaSsoHandler(Context context) {
	}
}
