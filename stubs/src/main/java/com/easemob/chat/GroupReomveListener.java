// Stand-in for the EaseMob chat SDK, written from the app's calls: hears that a group or the user's membership is gone.
package com.easemob.chat;

public abstract class GroupReomveListener {
	public abstract void onGroupDestroy(String groupId, String groupName);

	public abstract void onUserRemoved(String groupId, String groupName);
}
