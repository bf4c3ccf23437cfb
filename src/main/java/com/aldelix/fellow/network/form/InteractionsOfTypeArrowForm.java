/*
 * Request body holding one integer metaId set by the constructor.
 */
package com.aldelix.fellow.network.form;

/**
 * 按照Arrow消息类型获取互动消息列表
 */
public class InteractionsOfTypeArrowForm {
	public int metaId;

	public InteractionsOfTypeArrowForm(int metaId) {
		super();
		this.metaId = metaId;
	}
	
}
