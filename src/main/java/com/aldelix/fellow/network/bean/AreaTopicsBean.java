/*
 * Holds one page descriptor together with the list of topics belonging to it.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.Topic;

import java.util.List;

public class AreaTopicsBean {
	public Page page;
	public List<Topic> topicArray;
}
