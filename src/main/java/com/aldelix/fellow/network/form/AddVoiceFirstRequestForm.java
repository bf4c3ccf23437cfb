/*
 * Nests one voiceUri under a User object held in the public user field.
 */
package com.aldelix.fellow.network.form;

public class AddVoiceFirstRequestForm {
	public User user;
	
	class User {
		String voiceUri;
		
		User(String voiceUri){
			this.voiceUri = voiceUri;
		}
	}
	public AddVoiceFirstRequestForm(String voiceUri){
		user=new User(voiceUri);
	}
}
