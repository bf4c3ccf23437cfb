/*
 * Carries one position string, copied unchanged into the public pos field.
 */
package com.aldelix.fellow.network.form;

public class BannersForm {
	public String pos;
	
	public BannersForm(String position){
		pos = position;
	}
}
