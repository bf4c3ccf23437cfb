/*
 * Holds a list of topic tags as one public field.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.TopicTag;

import java.util.List;

public class GetTagsBean {
	public List<TopicTag> tagArray;
}
