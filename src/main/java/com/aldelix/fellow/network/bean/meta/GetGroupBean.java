/*
 * Response wrapper that carries one Group in its group field.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 获取新圈子响应参数
 * 
 */
public class GetGroupBean {

	 public Group group;
}
