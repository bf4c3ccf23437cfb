/*
 * Request body pairing a user id with a Page built from page number and size.
 */
package com.aldelix.fellow.network.form;

public class GetPersonalDynamicForm {
	public long uid;
	public Page page;

	public GetPersonalDynamicForm(long uid, int pageNum,
			int pageSize) {
		this.uid = uid;
		page = new Page(pageNum, pageSize);
	}
	
}
