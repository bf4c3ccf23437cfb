/*
 * Pairs a cid with free-text content, both stored as passed.
 */
package com.aldelix.fellow.network.form;

public class TipOffCommentForm {
	public long cid;
	public String content;
	
	public TipOffCommentForm(long cid, String content){
		this.cid = cid;
		this.content = content;
	}
}
