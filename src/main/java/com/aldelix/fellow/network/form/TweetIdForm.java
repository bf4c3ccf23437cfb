/*
 * Carries one twid value, set once by the constructor.
 */
package com.aldelix.fellow.network.form;

public class TweetIdForm {
	public long twid;
	
	public TweetIdForm(long twid){
		this.twid = twid;
	}
}
