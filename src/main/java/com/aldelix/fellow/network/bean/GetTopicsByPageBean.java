/*
 * Holds one page descriptor and the list of topics on it.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.Topic;

import java.util.List;

public class GetTopicsByPageBean {
	public Page page;
	public List<Topic> topicArray;
}
