/*
 * Request body naming one comment by its customEventCid.
 */
package com.aldelix.fellow.network.form;

public class DynamicCommentCidForm {
	public long customEventCid;

	public DynamicCommentCidForm(long customEventCid) {
		super();
		this.customEventCid = customEventCid;
	}
	
}
