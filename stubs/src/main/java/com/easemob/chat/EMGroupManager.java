// Stand-in for the EaseMob chat SDK, written from the app's calls: groups. The app keeps group
// membership on its own server; here a group is known once the logged-in account has its conversation.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager sInstance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return sInstance;
	}

	/** The group, or null when the logged-in account has no group conversation of that name. */
	public EMGroup getGroup(String groupId) {
		EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(groupId);
		return conversation != null && conversation.isGroup() ? new EMGroup() : null;
	}

	/** Groups live with the conversations, which are already loaded. */
	public void loadAllGroups() {
	}

	/** Nothing removes a group or a member in the local engine, so there is never anything to tell. */
	public void addGroupChangeListener(GroupReomveListener listener) {
	}

	public void removeGroupChangeListener(GroupReomveListener listener) {
	}
}
