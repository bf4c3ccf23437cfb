/*
 * Holds only a Page built from the given offset and limit.
 */
package com.aldelix.fellow.network.form;

public class QueryUserListByPageForm {
	public Page page;
	
	public QueryUserListByPageForm(int offset,int limit){
		this.page = new Page(offset,limit);
	}
}
