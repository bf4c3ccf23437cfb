/*
 * Response holder for one page of event comments, with the paging data returned alongside the
 * list.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.CustomEventComment;
import com.aldelix.fellow.network.bean.meta.Page;

import java.util.List;

public class GetDynamicCommentsByDidBean {
	public List<CustomEventComment> customEventCommentArray;
	public Page page;
}
