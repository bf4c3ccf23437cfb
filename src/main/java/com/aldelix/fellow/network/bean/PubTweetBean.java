/*
 * Holds a single long id in the twid field.
 */
package com.aldelix.fellow.network.bean;

public class PubTweetBean {
	public long twid;
}
