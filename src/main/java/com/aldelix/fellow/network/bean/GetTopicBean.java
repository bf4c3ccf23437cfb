package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Topic;

/**
 * Model class for holding topic data
 * 
 */
public class GetTopicBean {
	/**
	 * Wraps the single topic returned in one response.
	 */
	public Topic topic;
}
