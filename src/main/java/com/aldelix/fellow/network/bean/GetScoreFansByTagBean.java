/*
 * Response holder carrying a list of users and a separate list of integer scores.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.User;

import java.util.ArrayList;

public class GetScoreFansByTagBean {
	public ArrayList<User> userArray;
	public ArrayList<Integer> scoreArray;
	
}
