/*
 * Request body pairing a comment id with free-text content; it mirrors TipOffDynamicForm but
 * targets a comment instead of an event.
 */
package com.aldelix.fellow.network.form;

public class TipoffDynamicCommentForm {
	public long customEventCid;
	public String content;
	/**
	 * @param customEventCid 评论的CID
	 * @param content
	 */
	public TipoffDynamicCommentForm(long customEventCid, String content) {
		super();
		this.customEventCid = customEventCid;
		this.content = content;
	}
	
}
