/*
 * Stores fileName as voiceUri inside a nested User, held in the public user field.
 */
package com.aldelix.fellow.network.form;

public class UpdateUserVoiceForm {
	public User user;
	
	
	class User{
		String voiceUri;
		public User( String fileName){
			this.voiceUri = fileName;
		}
	}
	
	public UpdateUserVoiceForm(String fileName){
		user = new User( fileName);
	}
}
