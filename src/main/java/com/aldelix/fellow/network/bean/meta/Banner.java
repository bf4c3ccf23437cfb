/*
 * Banner data: image uri, target type, a back flag and a Target.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 表示一个Banner
 * 
 */
public class Banner {

	public Target target;
	
	public String targetType;
	
	public String imageUri;
	
	/** 是否可返回该应用主页 */
	public boolean back;
	
	/**
	 * This is an inner class, not a static one, so each Target instance needs an enclosing Banner.
	 */
	public class Target {
		
		public String type;
		
		public String uri;
		
		public long tid;
	}
}
