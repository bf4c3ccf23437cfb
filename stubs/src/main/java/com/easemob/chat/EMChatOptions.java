// Stand-in for the EaseMob chat SDK, written from the app's calls: the engine's notification options.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {
	private boolean mNotificationEnable = true;
	private List<String> mReceiveNotNoifyGroup = new ArrayList<String>();

	EMChatOptions() {
	}

	public void setNotificationEnable(boolean enable) {
		mNotificationEnable = enable;
	}

	public boolean getNotificationEnable() {
		return mNotificationEnable;
	}

	/** Groups whose messages arrive without notice. */
	public void setReceiveNotNoifyGroup(List<String> groupNames) {
		mReceiveNotNoifyGroup = new ArrayList<String>(groupNames);
	}

	public List<String> getReceiveNotNoifyGroup() {
		return mReceiveNotNoifyGroup;
	}
}
