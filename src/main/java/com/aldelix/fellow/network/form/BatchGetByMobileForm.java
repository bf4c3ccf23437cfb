/*
 * Request body wrapping a list of strings; the constructor stores the list reference without
 * copying it.
 */
package com.aldelix.fellow.network.form;

import java.util.List;

public class BatchGetByMobileForm {
	public List<String> mobileArray;

	public BatchGetByMobileForm(List<String> mobileArray) {
		super();
		this.mobileArray = mobileArray;
	}
	
}
