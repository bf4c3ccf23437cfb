/*
 * Wraps a Subject in a package-private field, stored as passed.
 */
package com.aldelix.fellow.network.form;

import com.aldelix.fellow.network.bean.meta.Subject;

public class PostSubjectForm {
	Subject subject;
	
	public PostSubjectForm(Subject subject){
		this.subject = subject;
	}
}
