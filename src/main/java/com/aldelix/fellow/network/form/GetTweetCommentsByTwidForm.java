/*
 * Request body pairing a long twid with a Page built from page number and size.
 */
package com.aldelix.fellow.network.form;

/**
 * 分页获取指定推文下面得评论列表
 */
public class GetTweetCommentsByTwidForm {
	public long twid;
	public Page page;

	public GetTweetCommentsByTwidForm(long twid, int pageNum,
			int pageSize) {
		this.twid = twid;
		page = new Page(pageNum, pageSize);
	}
	
}
