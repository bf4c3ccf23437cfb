/*
 * Carries one subid value, set once by the constructor.
 */
package com.aldelix.fellow.network.form;

public class SubjectIdForm {
	public long subid;
	
	public SubjectIdForm(long subid){
		this.subid = subid;
	}
}
