/*
 * Carries a third-party uid, token and type for login, each stored exactly as passed.
 */
package com.aldelix.fellow.network.form;

public class LoginThirdForm {
	public String thirdUid;
	public String thirdToken;
	public String thirdType;
	
	public LoginThirdForm(String thirdUid, String thirdToken, String thirdType){
		this.thirdUid = thirdUid;
		this.thirdToken = thirdToken;
		this.thirdType = thirdType;
	}
}
