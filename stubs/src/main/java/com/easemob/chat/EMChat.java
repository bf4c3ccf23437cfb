// Stand-in for the EaseMob chat SDK, written from the app's calls: starts the local engine.
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.PathUtil;

public class EMChat {
	private static final EMChat sInstance = new EMChat();

	public static EMChat getInstance() {
		return sInstance;
	}

	/** Sets the folders where chat images and voice are kept. */
	public void init(Context context) {
		PathUtil.getInstance().initDirs(context);
	}

	/** The app's first screen is up; the local engine holds nothing back until then. */
	public void setAppInited() {
	}
}
