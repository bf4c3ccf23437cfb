/*
 * Display data for a topic tag: id, name, description, colours and icon.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 表示话题标签
 * 
 */
public class TopicTag {

	public int tagId;
	
	public String name;
	
	public String description;
	
	public String bgColor;
	
	public String lineColor;
	
	public String iconUri;
}
