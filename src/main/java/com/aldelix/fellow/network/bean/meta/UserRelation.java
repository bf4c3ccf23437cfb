/*
 * Four flags describing a user relation: voiceLike, black, from and to.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 用户关系
 * 
 */
public class UserRelation {

	public boolean voiceLike;
	
	public boolean black;
	
	public boolean from;
	
	public boolean to;
}
