/*
 * Pairs the old and new password strings for one password change request.
 */
package com.aldelix.fellow.network.form;

public class ChangePasswordForm {
	public String passwdOld;
	public String passwdNew;
	
	public ChangePasswordForm(String passwdOld, String passwdNew){
		this.passwdOld = passwdOld;
		this.passwdNew = passwdNew;
	}
}
