/*
 * Pairs a uid with free-text content, both stored as passed.
 */
package com.aldelix.fellow.network.form;

public class TipOffUserForm {
	public long uid;
	public String content;
	
	public TipOffUserForm(long uid, String content){
		this.uid = uid;
		this.content = content;
	}
}
