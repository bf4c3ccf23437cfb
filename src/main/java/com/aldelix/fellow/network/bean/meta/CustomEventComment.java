package com.aldelix.fellow.network.bean.meta;

/**
 * Not Serializable, unlike the meta CustomEvent, so it cannot be written with Java serialization.
 */
public class CustomEventComment {
	private long customEventCid;
	private long customEventId;
	private String content;
	private User publishUser;
	private long publishTime;
	/**
	 * Held separately from replyCustomEventComment; setting one does not fill in the other.
	 */
	private long replyCustomEventCid;
	/**
	 * A nested comment of the same type; its own reply field can nest further, and nothing here
	 * limits the depth.
	 */
	private CustomEventComment replyCustomEventComment;
	private boolean deleted;

	/**
	 * Builds a comment to publish: customEventCid, publishUser and publishTime stay at 0 or null,
	 * and deleted stays false, until set.
	 */
	public CustomEventComment(long customEventId, String content, long replyCustomEventCid) {
		super();
		this.customEventId = customEventId;
		this.content = content;
		this.replyCustomEventCid = replyCustomEventCid;
	}

	/**
	 * Leaves every field at its default: ids 0, references null, deleted false.
	 */
	public CustomEventComment() {
		super();
	}
	/**
	 * @return the customEventCid
	 */
	public long getCustomEventCid() {
		return customEventCid;
	}
	/**
	 * @param customEventCid the customEventCid to set
	 */
	public void setCustomEventCid(long customEventCid) {
		this.customEventCid = customEventCid;
	}
	/**
	 * @return the customEventId
	 */
	public long getCustomEventId() {
		return customEventId;
	}
	/**
	 * @param customEventId the customEventId to set
	 */
	public void setCustomEventId(long customEventId) {
		this.customEventId = customEventId;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @return the publishUser
	 */
	public User getPublishUser() {
		return publishUser;
	}
	/**
	 * @param publishUser the publishUser to set
	 */
	public void setPublishUser(User publishUser) {
		this.publishUser = publishUser;
	}
	/**
	 * @return the publishTime
	 */
	public long getPublishTime() {
		return publishTime;
	}
	/**
	 * @param publishTime the publishTime to set
	 */
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	/**
	 * @return the replyCustomEventCid
	 */
	public long getReplyCustomEventCid() {
		return replyCustomEventCid;
	}
	/**
	 * @param replyCustomEventCid the replyCustomEventCid to set
	 */
	public void setReplyCustomEventCid(long replyCustomEventCid) {
		this.replyCustomEventCid = replyCustomEventCid;
	}
	/**
	 * @return the replyCustomEventComment
	 */
	public CustomEventComment getReplyCustomEventComment() {
		return replyCustomEventComment;
	}
	/**
	 * @param replyCustomEventComment the replyCustomEventComment to set
	 */
	public void setReplyCustomEventComment(
			CustomEventComment replyCustomEventComment) {
		this.replyCustomEventComment = replyCustomEventComment;
	}
	/**
	 * @return the deleted
	 */
	public boolean isDeleted() {
		return deleted;
	}
	/**
	 * @param deleted the deleted to set
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	
	
}
