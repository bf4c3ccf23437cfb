/*
 * Request body pairing an event id with a Page built from page number and size, the same shape as
 * the comments form.
 */
package com.aldelix.fellow.network.form;

/**
 * 分页获取指定动态下面得点赞列表
 */
public class GetLikeListOfCustomEventFrom {
	public long customEventId;
	public Page page;

	public GetLikeListOfCustomEventFrom(long customEventId, int pageNum,
			int pageSize) {
		this.customEventId = customEventId;
		page = new Page(pageNum, pageSize);
	}
	
}
