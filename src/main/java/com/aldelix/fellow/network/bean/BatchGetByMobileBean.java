/*
 * Response holder with two String-keyed maps, one to user summaries and one to follow flags; the
 * constructor stores both references without copying.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.UserMini;

import java.util.Map;

public class BatchGetByMobileBean {
	public Map<String, UserMini> userMap;
	public Map<String, Boolean> isFollowMap;

	public BatchGetByMobileBean(Map<String, UserMini> userMap,
			Map<String, Boolean> isFollowMap) {
		this.userMap = userMap;
		this.isFollowMap = isFollowMap;
	}
	
}
