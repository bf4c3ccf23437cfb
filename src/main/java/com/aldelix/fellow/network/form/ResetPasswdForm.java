/*
 * Bundles a username, a key and a new password for a password reset.
 */
package com.aldelix.fellow.network.form;

public class ResetPasswdForm {
	public String username;
	public String key;
	public String newPasswd;
	
	public ResetPasswdForm(String username, String key, String newPasswd){
		this.username = username;
		this.key = key;
		this.newPasswd = newPasswd;
	}
}
