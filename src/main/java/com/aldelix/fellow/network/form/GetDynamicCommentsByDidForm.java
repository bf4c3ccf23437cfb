/*
 * Request body pairing an event id with a Page that the constructor builds from the page number
 * and size.
 */
package com.aldelix.fellow.network.form;

/**
 * 分页获取指定动态下面得评论列表
 */
public class GetDynamicCommentsByDidForm {
	public long customEventId;
	public Page page;

	public GetDynamicCommentsByDidForm(long customEventId, int pageNum,
			int pageSize) {
		this.customEventId = customEventId;
		page = new Page(pageNum, pageSize);
	}
	
}
