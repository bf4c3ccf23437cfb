/*
 * Request body holding a single long event id set by the constructor.
 */
package com.aldelix.fellow.network.form;

/**
 * 一个动态的id
 */
public class DynamicForm {
	public long customEventId;

	public DynamicForm(long customEventId) {
		super();
		this.customEventId = customEventId;
	}
	
}
