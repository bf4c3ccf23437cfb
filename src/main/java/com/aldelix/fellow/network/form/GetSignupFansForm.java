/*
 * Request body pairing an integer tag id with a Page built from page number and size.
 */
package com.aldelix.fellow.network.form;

/**
 * 获取达人的签到粉丝列表
 */
public class GetSignupFansForm {
	public int tagId;
	
	public Page page;

	public GetSignupFansForm(int tagId, int pageNum, int pageSize) {
		super();
		this.tagId = tagId;
		page = new Page(pageNum, pageSize);
	}
}
