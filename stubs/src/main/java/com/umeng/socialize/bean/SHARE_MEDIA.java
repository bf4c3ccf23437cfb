// Stand-in for the Umeng share and sign-in SDK, written from the app's calls: the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, SINA, WEIXIN, WEIXIN_CIRCLE, QZONE
}
