/*
 * Event record with an untyped Object target, so readers must check and cast it themselves.
 */
package com.aldelix.fellow.network.bean.meta;

public class UserEvent {

	public long eventId;
	public User user;
	public long uid;
	public String type;
	public long createTime;
	public String targetType;
	public Object target;
	
}
