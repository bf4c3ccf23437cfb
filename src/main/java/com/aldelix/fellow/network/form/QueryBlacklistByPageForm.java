/*
 * Holds only a Page built from offset and limit.
 */
package com.aldelix.fellow.network.form;

public class QueryBlacklistByPageForm {
	public Page page;
	
	public QueryBlacklistByPageForm(int offset,int limit){
		this.page = new Page(offset,limit);
	}
}
