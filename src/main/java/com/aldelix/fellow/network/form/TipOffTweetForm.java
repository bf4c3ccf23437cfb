/*
 * Pairs a twid with free-text content, both stored as passed.
 */
package com.aldelix.fellow.network.form;

public class TipOffTweetForm {
	public long twid;
	public String content;
	
	public TipOffTweetForm(long twid, String content){
		this.twid = twid;
		this.content = content;
	}
}
