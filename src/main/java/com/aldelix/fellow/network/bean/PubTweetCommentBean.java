/*
 * Holds a single long id in the twCid field.
 */
package com.aldelix.fellow.network.bean;

public class PubTweetCommentBean {
	public long twCid;
}
