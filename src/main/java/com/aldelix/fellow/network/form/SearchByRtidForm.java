/*
 * Carries one rtid value, set once by the constructor.
 */
package com.aldelix.fellow.network.form;

public class SearchByRtidForm {
	public long rtid;
	
	public SearchByRtidForm(long rtid){
		this.rtid = rtid;
	}
}
