/*
 * Bundles a username, a key and a verify code for the forgotten-password verification step.
 */
package com.aldelix.fellow.network.form;

public class ForgetPasswdVerifyForm {
	public String username;
	public String key;
	public String verifyCode;
	
	public ForgetPasswdVerifyForm(String username, String key, String verifyCode){
		this.username = username;
		this.key = key;
		this.verifyCode = verifyCode;
	}
}
