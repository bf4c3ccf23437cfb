/*
 * Carries one twid value, set once by the constructor.
 */
package com.aldelix.fellow.network.form;

public class GetTweetByIdForm {
	public long twid;
	public GetTweetByIdForm(long twid){
		this.twid = twid;
	}
}
