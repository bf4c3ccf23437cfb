/*
 * Carries one uid value, set once by the constructor.
 */
package com.aldelix.fellow.network.form;

public class UserIdForm {
	public long uid;
	
	public UserIdForm(long uid){
		this.uid = uid;
	}
}
