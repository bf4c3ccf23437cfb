/*
 * Wraps a list of chat user names, keeping the caller's list reference rather than a copy.
 */
package com.aldelix.fellow.network.form;

import java.util.ArrayList;

public class BatchGetByUsernameForm {
	public ArrayList<String> chatUsernameArray;
	
	public BatchGetByUsernameForm(ArrayList<String> chatUsernameArray){
		this.chatUsernameArray = chatUsernameArray;
	}
}
