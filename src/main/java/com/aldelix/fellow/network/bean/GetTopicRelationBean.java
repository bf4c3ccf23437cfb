/*
 * Wraps a single TopicRelation object in one public field.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.TopicRelation;

public class GetTopicRelationBean {
	public TopicRelation topicRelation;
}
