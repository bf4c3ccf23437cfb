/*
 * Serializable holder of one group id, fixed at construction and read back with getGid.
 */
package com.aldelix.fellow.network.form;

import java.io.Serializable;

/**
 * 用户列表页的参数：群成员列表所属的群 id。
 */
public class UserListParams implements Serializable {
	private static final long serialVersionUID = 1L;

	private long gid;

	public UserListParams(long gid) {
		this.gid = gid;
	}

	public long getGid() {
		return gid;
	}
}
