/*
 * Pairs a tid with free-text content, both stored as passed.
 */
package com.aldelix.fellow.network.form;

public class TipOffTopicForm {
	public long tid;
	public String content;
	
	public TipOffTopicForm(long tid, String content){
		this.tid = tid;
		this.content = content;
	}
}
