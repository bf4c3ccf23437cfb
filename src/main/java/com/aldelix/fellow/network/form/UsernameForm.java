/*
 * Carries a single username value as a plain public-field form object.
 */
package com.aldelix.fellow.network.form;

public class UsernameForm {

	public String username;
	
	public UsernameForm(String username){
		this.username = username;
	}
}
