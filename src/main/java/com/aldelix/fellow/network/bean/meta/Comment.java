/*
 * Plain data for a comment on a topic, where replyComment nests another Comment and targetTopic
 * holds a Topic.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 表示话题下的评论实体
 * 
 */
public class Comment {

	public long tid;
	
	public long cid;
	
	public int seq;
	
	public User publishUser;
	
	public Location publishLocation;
	
	public long publishTime;
	
	public String content;
	
	/** 评论类型为语音时，该属性有值 */
	public Resource media;
	
	public Topic targetTopic;
	
	public Comment replyComment;
	
	public boolean deleted;
}
