/*
 * Paging state with a limit, an offset and a more flag.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 表示分页实体
 * 
 */
public class Page {

	public int limit;
	
	public int offset;
	
	public boolean more;
}
