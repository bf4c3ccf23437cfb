/*
 * Two flags for a topic relation, liked and starred.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 话题关系
 * 
 */
public class TopicRelation {

	public boolean liked;
	
	public boolean starred;
}
