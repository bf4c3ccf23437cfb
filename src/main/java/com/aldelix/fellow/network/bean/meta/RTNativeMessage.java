/*
 * Carries the target chat username, text and extra attributes of one message; type and
 * chatUsername have getters only, while message and ext can be replaced.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 网页游戏交给原生聊天发送的消息；type 为 "TXT" 或 "CMD"，ext 为扩展属性。
 */
public class RTNativeMessage {
	private String type;
	private String chatUsername;
	private String message;
	private RTNativeExtMessage ext;

	public RTNativeMessage() {
	}

	public String getType() {
		return type;
	}

	public String getChatUsername() {
		return chatUsername;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Setting a new text or ext changes this object in place; nothing else is recomputed.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public RTNativeExtMessage getExt() {
		return ext;
	}

	public void setExt(RTNativeExtMessage ext) {
		this.ext = ext;
	}
}
