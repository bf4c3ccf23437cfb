/*
 * Pairs a tid with a flag; the starred argument is stored as star.
 */
package com.aldelix.fellow.network.form;

public class StarTopicForm {
	public long tid;
	public boolean star;
	
	public StarTopicForm(long tid, boolean starred){
		this.tid = tid;
		this.star = starred;
	}
}
