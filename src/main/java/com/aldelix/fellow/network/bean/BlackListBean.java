/*
 * Holds a page descriptor and the list of users on that page.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.User;

import java.util.List;

public class BlackListBean {
	public Page page;
	public List<User> userArray;
}
