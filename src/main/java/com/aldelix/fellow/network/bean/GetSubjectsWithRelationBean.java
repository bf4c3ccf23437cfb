/*
 * Holds a page descriptor together with the list of subjects on that page.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.Subject;

import java.util.List;

public class GetSubjectsWithRelationBean {
	public Page page;
	public List<Subject> subjectArray;
}
