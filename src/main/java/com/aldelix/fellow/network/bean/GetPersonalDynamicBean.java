/*
 * Response holder for one page of user events plus its paging data.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.UserEvent;

import java.util.List;

public class GetPersonalDynamicBean {
	public Page page;
	public List<UserEvent> eventArray;
}
