/*
 * Holds groups as a plain array rather than as a list.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Group;

public class GetGroupBean {
	public Group[] groupArray;
}
