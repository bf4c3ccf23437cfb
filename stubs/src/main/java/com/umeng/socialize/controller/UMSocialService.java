// Stand-in for the Umeng share and sign-in SDK, written from the app's calls: sign-in and share without a network.
// Sign-in completes with an identity made on this device: the uid comes from the platform and the
// device's id (the same each time), the token is new each time, and the profile's name is made from
// the platform and the uid; its avatar is a picture the server stand-in serves. Sharing sends
// nothing and reports done. Results come later on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
	private static final int STATUS_OK = 200;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BaseShareContent mShareMedia;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		final Bundle value = new Bundle();
		value.putString("uid", uid(context, platform));
		value.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		mHandler.post(new Runnable() {
			public void run() {
				listener.onStart(platform);
			}
		});
		mHandler.post(new Runnable() {
			public void run() {
				listener.onComplete(value, platform);
			}
		});
	}

	/** The profile of the identity that doOauthVerify gave for this platform on this device. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		String uid = uid(context, platform);
		final Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid);
		String name = platform.name().toLowerCase() + "_" + uid.substring(0, 6);
		info.put(platform == SHARE_MEDIA.WEIXIN ? "nickname" : "screen_name", name);
		// the avatar: a picture the server stand-in serves, when the app is pointed at it
		String host = System.getProperty("fellow.upyun");
		if (host != null) {
			info.put(platform == SHARE_MEDIA.WEIXIN ? "headimgurl" : "profile_image_url", host + "avatar/" + uid + ".png");
		}
		mHandler.post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onComplete(STATUS_OK, info);
			}
		});
	}

	public void setShareMedia(BaseShareContent content) {
		mShareMedia = content;
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onComplete(platform, STATUS_OK, new SocializeEntity());
			}
		});
	}

	private static String uid(Context context, SHARE_MEDIA platform) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (device == null) {
			device = Build.FINGERPRINT;
		}
		return UUID.nameUUIDFromBytes((platform.name() + "/" + device).getBytes()).toString().replace("-", "");
	}
}
