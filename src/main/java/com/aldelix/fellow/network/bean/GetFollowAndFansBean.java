package com.aldelix.fellow.network.bean;

import com.google.gson.Gson;
import com.aldelix.fellow.network.bean.meta.User;

import java.util.ArrayList;

/**
 * The field names BOTH, FROM and TO become JSON keys, so renaming them changes the output.
 */
public class GetFollowAndFansBean {
	public ArrayList<User> BOTH;
	public ArrayList<User> FROM;
	public ArrayList<User> TO;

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
