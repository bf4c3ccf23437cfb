/*
 * Serializable pair of a profession id and name, which User holds as pro.
 */
package com.aldelix.fellow.network.bean.meta;

import java.io.Serializable;

/**
 * 表示用户的行业信息
 * 
 */
public class Profession implements Serializable {

	private static final long serialVersionUID = 7467655495997187545L;

	public int proId;
	
	public String proName;
}
