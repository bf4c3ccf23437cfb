package com.aldelix.fellow.network.bean.meta;

/**
 * the function is like handler,it maintain a orders by interface
 * each action should response one interface
 * 
 */
public class LoopBack {
	
	// the type of order
	public int mType = -1;
	
	// the data that return from operation
	public Object mData = null;
}
