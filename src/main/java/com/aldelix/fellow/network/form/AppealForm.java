/*
 * Request body carrying a single text content, set through the constructor.
 */
package com.aldelix.fellow.network.form;

public class AppealForm {
	public String content;

	public AppealForm(String content) {
		super();
		this.content = content;
	}
	
}
