/*
 * Request body pairing an event id with free-text content, both set by the constructor.
 */
package com.aldelix.fellow.network.form;

public class TipOffDynamicForm {
	public long customEventId;
	public String content;

	public TipOffDynamicForm(long customEventId, String content) {
		super();
		this.customEventId = customEventId;
		this.content = content;
	}
	
}
