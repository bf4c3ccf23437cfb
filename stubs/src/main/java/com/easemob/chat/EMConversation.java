// Stand-in for the EaseMob chat SDK, written from the app's calls: the messages with one account or in one group.
// It keeps every message (the "DB") and the shown list, the newest messages, which paging extends backwards.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String mUserName;
	private boolean mIsGroup;
	private final List<EMMessage> mStored = new ArrayList<EMMessage>();
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
	private int mUnreadMsgCount;

	EMConversation(String userName) {
		mUserName = userName;
	}

	/** The other account's name, or the group's name. */
	public String getUserName() {
		return mUserName;
	}

	public boolean isGroup() {
		return mIsGroup;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return mMessages;
	}

	public synchronized int getMsgCount() {
		return mMessages.size();
	}

	public synchronized EMMessage getMessage(int position) {
		return mMessages.get(position);
	}

	public synchronized EMMessage getLastMessage() {
		return mStored.isEmpty() ? null : mStored.get(mStored.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return mUnreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		mUnreadMsgCount = 0;
	}

	/** Adds the message unless it is here already; a received one counts as unread. */
	public synchronized void addMessage(EMMessage message) {
		if (indexOf(mStored, message.getMsgId()) >= 0) {
			return;
		}
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			mIsGroup = true;
		}
		mStored.add(message);
		mMessages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			mUnreadMsgCount++;
		}
	}

	public synchronized void removeMessage(String msgId) {
		int index = indexOf(mStored, msgId);
		if (index >= 0) {
			mStored.remove(index);
		}
		index = indexOf(mMessages, msgId);
		if (index >= 0) {
			mMessages.remove(index);
		}
	}

	/**
	 * Puts up to pageSize stored messages older than startMsgId in front of the shown ones and
	 * returns them; an empty list when there are none.
	 */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = indexOf(mStored, startMsgId);
		List<EMMessage> older = new ArrayList<EMMessage>();
		if (end > 0) {
			older.addAll(mStored.subList(Math.max(0, end - pageSize), end));
			mMessages.addAll(0, older);
		}
		return older;
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return loadMoreMsgFromDB(startMsgId, pageSize);
	}

	synchronized void clear() {
		mStored.clear();
		mMessages.clear();
		mUnreadMsgCount = 0;
	}

	/** Shows just the newest pageSize messages again, as when the conversation is loaded afresh. */
	synchronized void showLastPage(int pageSize) {
		mMessages.clear();
		mMessages.addAll(mStored.subList(Math.max(0, mStored.size() - pageSize), mStored.size()));
	}

	synchronized EMMessage findMessage(String msgId) {
		int index = indexOf(mStored, msgId);
		return index >= 0 ? mStored.get(index) : null;
	}

	private static int indexOf(List<EMMessage> messages, String msgId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(msgId)) {
				return i;
			}
		}
		return -1;
	}
}
