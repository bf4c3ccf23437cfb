/*
 * Request body holding only a Page built from page number and size.
 */
package com.aldelix.fellow.network.form;

public class GetSquareDynamicForm {
	public Page page;

	public GetSquareDynamicForm(int pageNum,
			int pageSize) {
		page = new Page(pageNum, pageSize);
	}
	
}
