/*
 * Serializable login state with resume, login and locate times and a Location.
 */
package com.aldelix.fellow.network.bean.meta;

import java.io.Serializable;

/**
 * 表示用户登录情况
 * 
 */
public class UserSess implements Serializable {

	private static final long serialVersionUID = -7375050059953652321L;

	public long lastResumeTime;
    
    public long lastLoginTime;
    
    /**
     * Location is Serializable, so this field serializes along with UserSess.
     */
    public Location location;
    
    public long lastLocateTime;
}
