/*
 * Request body holding one long id, stored in the field named did.
 */
package com.aldelix.fellow.network.form;

/**
 * 获取动态详情form
 */
public class GetDynamicByIdForm {
	public long did;

	public GetDynamicByIdForm(long did) {
		super();
		this.did = did;
	}
	
}
