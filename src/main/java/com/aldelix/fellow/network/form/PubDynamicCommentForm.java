package com.aldelix.fellow.network.form;

import com.aldelix.fellow.network.bean.meta.CustomEventComment;

public class PubDynamicCommentForm {
	public CustomEventComment customEventComment;

	/**
	 * @param customEventId 动态id
	 * @param content 内容
	 * @param replyCustomEventCid 回复的评论id
	 */
	public PubDynamicCommentForm(long customEventId, String content,
			long replyCustomEventCid) {
		// Wraps a fresh comment, so its cid, publisher and time stay unset; only the three
		// arguments are filled.
		customEventComment = new CustomEventComment(customEventId, content, replyCustomEventCid);
	}
	
}
