/*
 * Response holder carrying one long identifier, zero unless set.
 */
package com.aldelix.fellow.network.bean;

/**
 * 发表对某个动态的评论返回bean
 */
public class PubDynamiccommentBean {
	public long did;
}
