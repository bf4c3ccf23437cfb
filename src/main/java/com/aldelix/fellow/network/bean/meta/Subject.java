/*
 * Serializable record of one topic, its publisher and its counts and flags; id, title, content and
 * type can be changed after creation, the other fields only read.
 */
package com.aldelix.fellow.network.bean.meta;

import java.io.Serializable;

/**
 * 专题
 */
public class Subject implements Serializable {
	/**
	 * Kept at 1 so a serialized copy can still be read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long subid;
	private String title;
	private String content;
	/**
	 * "NORMAL" or "AUDIO"
	 */
	private String type;
	private String iconUri;
	/**
	 * Written along with the subject when serialized, so when it is set, User must be Serializable
	 * or writing throws NotSerializableException.
	 */
	private User publishUser;
	private int tweetCnt;
	private boolean top;
	private boolean mine;

	public Subject() {
	}

	public long getSubid() {
		return subid;
	}

	public void setSubid(long subid) {
		this.subid = subid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIconUri() {
		return iconUri;
	}

	public User getPublishUser() {
		return publishUser;
	}

	public int getTweetCnt() {
		return tweetCnt;
	}

	public boolean isTop() {
		return top;
	}

	public boolean isMine() {
		return mine;
	}
}
