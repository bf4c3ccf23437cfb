/*
 * Names an interaction type plus the target's type and id, all set once by the constructor.
 */
package com.aldelix.fellow.network.form;

public class GetInteractionByTypeForm {
	public String type;
	public String targetType;
	public long targetId;
	
	public GetInteractionByTypeForm(String type, String targetType, long targetId){
		this.type = type;
		this.targetType = targetType;
		this.targetId = targetId;
	}
}
