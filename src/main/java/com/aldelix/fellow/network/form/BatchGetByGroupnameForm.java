/*
 * Wraps a list of chat group names, keeping the caller's list itself rather than a copy.
 */
package com.aldelix.fellow.network.form;

import java.util.ArrayList;

public class BatchGetByGroupnameForm {
	public ArrayList<String> chatGroupnameArray;
	
	public BatchGetByGroupnameForm(ArrayList<String> chatGroupnameArray){
		this.chatGroupnameArray = chatGroupnameArray;
	}
}
