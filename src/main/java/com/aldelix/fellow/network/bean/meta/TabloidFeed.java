/*
 * Read-only record of one tabloid item: title, text, icon, link and publish time.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 小报里的一条消息
 */
public class TabloidFeed {
	private String title;
	private String content;
	private String iconUri;
	private String runtuUrl;
	/**
	 * Boxed Long, so a missing time stays null; unboxing it without a check throws
	 * NullPointerException.
	 */
	private Long publishTime;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getIconUri() {
		return iconUri;
	}

	public String getRuntuUrl() {
		return runtuUrl;
	}

	public Long getPublishTime() {
		return publishTime;
	}
}
