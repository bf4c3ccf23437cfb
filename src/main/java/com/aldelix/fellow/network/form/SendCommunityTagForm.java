/*
 * Request body holding one integer tagId set by the constructor.
 */
package com.aldelix.fellow.network.form;

/**
 * 输入一个标签数据
 */
public class SendCommunityTagForm {
	public int tagId;

	public SendCommunityTagForm(int tagId) {
		super();
		this.tagId = tagId;
	}
	
}
