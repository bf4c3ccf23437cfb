/*
 * Pairs a gid with a Page built from the offset and limit.
 */
package com.aldelix.fellow.network.form;

public class GetGroupMembersForm {
	public long gid;
	public Page page;
	
	public GetGroupMembersForm(long gid, int offset,int limit){
		this.gid = gid;
		this.page = new Page(offset, limit);
	}
}
