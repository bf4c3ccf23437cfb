/*
 * Request body holding a single long event id set by the constructor.
 */
package com.aldelix.fellow.network.form;

public class EventFrom {

	public long eventId;

	public EventFrom(long eventId) {
		super();
		this.eventId = eventId;
	}
	
}
