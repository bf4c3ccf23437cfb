/*
 * Carries a single chat group name in its public field.
 */
package com.aldelix.fellow.network.form;

public class ChatGroupnameForm {
	public String chatGroupname;
	
	public ChatGroupnameForm(String chatGroupname){
		this.chatGroupname = chatGroupname;
	}
}
