package com.aldelix.fellow.network.bean;

import com.google.gson.Gson;
import com.aldelix.fellow.network.bean.meta.Group;

/**
 * toJsonString builds a new default Gson instance on every call.
 */
public class GetGroupsBean {
	public Group[] groupArray;

	/**
	 * Translate this object to JSON string.
	 * 
	 * @return JSON string
	 */
	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
