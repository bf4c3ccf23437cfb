/*
 * Holds one page descriptor and the list of users shown on that page.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.User;

import java.util.List;

/**
 * The user list model.
 * 
 */
public class UserListBean {
	public Page page;
	public List<User> userArray;
}
