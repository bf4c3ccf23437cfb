// Stand-in for the EaseMob chat SDK, written from the app's calls: a local chat engine, not a server.
// Every account that logs in or is written to in this process has its conversations here, so a
// message sent by one account lands in the recipient's conversation and two accounts in one
// process can talk. Group messages reach the other accounts that hold that group's conversation.
// Results, callbacks and events come later on the main thread. Connection listeners hear
// onConnected after each login; nothing here reports onDisconnected with a conflict or a removed
// account, since in one process no other device can log the account in and no server removes it.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	static final int ERROR_FAILED = -1001;
	static final int ERROR_FILE_NOT_FOUND = -1002;
	private static final int PAGE_SIZE = 20;

	private static EMChatManager sInstance;

	/** One account's conversations, and what reached it since it last took events. */
	private static class Account {
		final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
		final List<EMMessage> undelivered = new ArrayList<EMMessage>();
	}

	private final Map<String, Account> mAccounts = new HashMap<String, Account>();
	private final List<EMEventListener> mListeners = new CopyOnWriteArrayList<EMEventListener>();
	private final List<EMConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final EMChatOptions mChatOptions = new EMChatOptions();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mCurrentUser;

	public static synchronized EMChatManager getInstance() {
		if (sInstance == null) {
			sInstance = new EMChatManager();
		}
		return sInstance;
	}

	private Account account(String name) {
		Account account = mAccounts.get(name);
		if (account == null) {
			account = new Account();
			mAccounts.put(name, account);
		}
		return account;
	}

	private EMConversation conversation(Account account, String name) {
		EMConversation conversation = account.conversations.get(name);
		if (conversation == null) {
			conversation = new EMConversation(name);
			account.conversations.put(name, conversation);
		}
		return conversation;
	}

	/** Any account name is taken: there is no server to check the password against. */
	public void login(final String user, String password, final EMCallBack callback) {
		if (TextUtils.isEmpty(user)) {
			mHandler.post(new Runnable() {
				public void run() {
					if (callback != null) {
						callback.onError(ERROR_FAILED, "no account");
					}
				}
			});
			return;
		}
		synchronized (this) {
			mCurrentUser = user;
			account(user);
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
				for (EMConnectionListener listener : mConnectionListeners) {
					listener.onConnected();
				}
				deliverEvents(user);
			}
		});
	}

	public void logout(final EMCallBack callback) {
		synchronized (this) {
			mCurrentUser = null;
		}
		if (callback != null) {
			mHandler.post(new Runnable() {
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}

	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	/** No push server shows the nick here; true while an account is logged in. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		return mCurrentUser != null;
	}

	/** The same object for the same name, from the logged-in account's conversations. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(account(mCurrentUser), username);
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(account(mCurrentUser).conversations);
	}

	/** Each conversation shows its newest page again; older messages come back by paging. */
	public synchronized void loadAllConversations() {
		for (EMConversation conversation : account(mCurrentUser).conversations.values()) {
			conversation.showLastPage(PAGE_SIZE);
		}
	}

	/** The conversation goes, and so do its messages, from whoever still holds the object. */
	public synchronized boolean deleteConversation(String username) {
		EMConversation conversation = account(mCurrentUser).conversations.remove(username);
		if (conversation != null) {
			conversation.clear();
		}
		return conversation != null;
	}

	public boolean deleteConversation(String username, boolean isGroup) {
		return deleteConversation(username);
	}

	public EMChatOptions getChatOptions() {
		return mChatOptions;
	}

	/** A message is silent when it comes from a group whose messages are set to arrive without notice. */
	public boolean isSlientMessage(EMMessage message) {
		return message.getChatType() == EMMessage.ChatType.GroupChat
				&& mChatOptions.getReceiveNotNoifyGroup().contains(message.getTo());
	}

	/** The sender's copy of the message is marked as read by the recipient. */
	public synchronized void ackMessageRead(String from, String msgId) throws EaseMobException {
		if (mCurrentUser == null) {
			throw new EaseMobException("not logged in");
		}
		EMConversation conversation = account(from).conversations.get(mCurrentUser);
		EMMessage sent = conversation == null ? null : conversation.findMessage(msgId);
		if (sent != null) {
			sent.isAcked = true;
		}
	}

	/** The app's screens are showing; nothing is held back for them here. */
	public void activityResumed() {
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (!mConnectionListeners.contains(listener)) {
			mConnectionListeners.add(listener);
		}
	}

	public void registerEventListener(EMEventListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		mListeners.remove(listener);
	}

	/** Sends at once; the message's status tells the result. */
	public void sendMessage(EMMessage message) throws EaseMobException {
		String error = send(message);
		if (error != null) {
			throw new EaseMobException(error);
		}
	}

	/**
	 * The message is in progress as soon as this returns; later it is SUCCESS or FAIL, and then
	 * the callback (which may be null) hears of it.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		message.status = EMMessage.Status.INPROGRESS;
		mHandler.post(new Runnable() {
			public void run() {
				String error = send(message);
				if (callback == null) {
					return;
				}
				if (error != null) {
					callback.onError(ERROR_FAILED, error);
					return;
				}
				if (message.getBody() instanceof FileMessageBody) {
					callback.onProgress(message.progress, null);
				}
				callback.onSuccess();
			}
		});
	}

	/**
	 * Puts the message in the sender's conversation (commands aside) and a received copy in each
	 * recipient's; returns why it failed, or null.
	 */
	private String send(EMMessage message) {
		message.status = EMMessage.Status.INPROGRESS;
		String from = message.getFrom();
		String to = message.getTo();
		boolean isGroup = message.getChatType() == EMMessage.ChatType.GroupChat;
		if (from == null || TextUtils.isEmpty(to)) {
			message.status = EMMessage.Status.FAIL;
			return "not logged in, or no recipient";
		}
		if (message.getBody() instanceof FileMessageBody) {
			FileMessageBody body = (FileMessageBody) message.getBody();
			if (!new File(body.mLocalUrl).exists()) {
				message.status = EMMessage.Status.FAIL;
				return "no file " + body.mLocalUrl;
			}
			body.mRemoteUrl = body.mLocalUrl;
			body.mSecret = "";
			message.progress = 100;
		}
		final String loggedInRecipient;
		synchronized (this) {
			List<String> recipients = new ArrayList<String>();
			if (isGroup) {
				for (Map.Entry<String, Account> entry : mAccounts.entrySet()) {
					if (!entry.getKey().equals(from) && entry.getValue().conversations.containsKey(to)) {
						recipients.add(entry.getKey());
					}
				}
			} else if (!to.equals(from)) {
				recipients.add(to);
			}
			boolean isCmd = message.getType() == EMMessage.Type.CMD;
			if (!isCmd) {
				conversation(account(from), to).addMessage(message);
			}
			for (String recipient : recipients) {
				Account account = account(recipient);
				EMMessage copy = message.receivedCopy();
				if (!isCmd) {
					EMConversation conversation = conversation(account, isGroup ? to : from);
					if (conversation.findMessage(copy.getMsgId()) != null) {
						continue;
					}
					conversation.addMessage(copy);
				}
				account.undelivered.add(copy);
			}
			loggedInRecipient = recipients.contains(mCurrentUser) ? mCurrentUser : null;
		}
		message.status = EMMessage.Status.SUCCESS;
		if (loggedInRecipient != null) {
			mHandler.post(new Runnable() {
				public void run() {
					deliverEvents(loggedInRecipient);
				}
			});
		}
		return null;
	}

	/** Tells the listeners what reached the account and has not been told yet. */
	private void deliverEvents(String user) {
		final List<EMMessage> messages;
		synchronized (this) {
			Account account = account(user);
			messages = new ArrayList<EMMessage>(account.undelivered);
			account.undelivered.clear();
		}
		for (EMMessage message : messages) {
			EMNotifierEvent.Event event = message.getType() == EMMessage.Type.CMD
					? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage;
			for (EMEventListener listener : mListeners) {
				listener.onEvent(new EMNotifierEvent(event, message));
			}
		}
	}
}
