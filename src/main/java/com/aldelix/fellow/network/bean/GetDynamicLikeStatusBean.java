/*
 * Response holder carrying a single like flag, false unless set.
 */
package com.aldelix.fellow.network.bean;

public class GetDynamicLikeStatusBean {
	public boolean like;
	
}
