// Stand-in for the EaseMob chat SDK, written from the app's calls: a message with its body, state and typed attributes.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	public Status status = Status.CREATE;
	public Direct direct = Direct.SEND;
	public boolean isAcked;
	/** Percent of the body's file sent, 0..100. */
	public int progress;

	private Type mType;
	private ChatType mChatType = ChatType.Chat;
	private MessageBody mBody;
	private String mMsgId;
	private String mFrom;
	private String mTo;
	private long mMsgTime;
	private boolean mListened;
	private final Map<String, Object> mAttributes = new HashMap<String, Object>();

	private EMMessage() {
	}

	/** A new outgoing message from the logged-in account, not yet sent. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.mType = type;
		message.mMsgId = UUID.randomUUID().toString();
		message.mMsgTime = System.currentTimeMillis();
		message.mFrom = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** The copy that the recipient's conversation holds. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage();
		copy.mType = mType;
		copy.mChatType = mChatType;
		copy.mBody = mBody;
		copy.mMsgId = mMsgId;
		copy.mFrom = mFrom;
		copy.mTo = mTo;
		copy.mMsgTime = mMsgTime;
		copy.mAttributes.putAll(mAttributes);
		copy.direct = Direct.RECEIVE;
		copy.status = Status.SUCCESS;
		return copy;
	}

	public Type getType() {
		return mType;
	}

	public void setChatType(ChatType chatType) {
		mChatType = chatType;
	}

	public ChatType getChatType() {
		return mChatType;
	}

	public void addBody(MessageBody body) {
		mBody = body;
	}

	public MessageBody getBody() {
		return mBody;
	}

	/** The recipient: an account name, or a group's name for a group message. */
	public void setReceipt(String to) {
		mTo = to;
	}

	public String getFrom() {
		return mFrom;
	}

	public String getTo() {
		return mTo;
	}

	public String getMsgId() {
		return mMsgId;
	}

	public long getMsgTime() {
		return mMsgTime;
	}

	public boolean isListened() {
		return mListened;
	}

	public void setListened(boolean listened) {
		mListened = listened;
	}

	public void setAttribute(String key, String value) {
		mAttributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		mAttributes.put(key, value);
	}

	public void setAttribute(String key, boolean value) {
		mAttributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		Object value = mAttributes.get(key);
		if (value == null) {
			throw new EaseMobException("no attribute " + key);
		}
		return value.toString();
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object value = mAttributes.get(key);
		return value == null ? defaultValue : value.toString();
	}

	public int getIntAttribute(String key, int defaultValue) {
		Object value = mAttributes.get(key);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = mAttributes.get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}
}
