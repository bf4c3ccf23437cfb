/*
 * Base recommendation with targetType and coverUri, which subclasses extend with a typed target
 * field.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 表示推荐实体
 * 
 */
public class Recommend {

	public String targetType;
	
	/** 如果设置有封面，将优先显示封面图片，否则将显示资源文件 */
	public String coverUri;
}
