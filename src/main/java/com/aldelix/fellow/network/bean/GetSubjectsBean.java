/*
 * Holds a list of subjects, with no paging information attached.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Subject;

import java.util.List;

public class GetSubjectsBean {
	public List<Subject> subjectArray;	
}
