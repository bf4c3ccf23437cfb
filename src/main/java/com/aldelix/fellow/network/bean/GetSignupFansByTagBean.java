/*
 * Response holder for one page of users together with its paging data.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.User;

import java.util.ArrayList;

public class GetSignupFansByTagBean {
	public Page page;
	public ArrayList<User> userArray;
}
