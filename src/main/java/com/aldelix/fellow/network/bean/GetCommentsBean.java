/*
 * Holds a list of comments together with their page descriptor.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Comment;
import com.aldelix.fellow.network.bean.meta.Page;

import java.util.List;

public class GetCommentsBean {
	public List<Comment> commentArray;
	public Page page;
}
