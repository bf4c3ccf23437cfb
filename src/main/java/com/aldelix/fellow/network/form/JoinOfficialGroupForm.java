/*
 * Holds source and destination area ids as strings, behind getters and setters.
 */
package com.aldelix.fellow.network.form;

public class JoinOfficialGroupForm {
	
	private String srcAreaId;
	private String dstAreaId;
	
	/**
	 * The int ids become decimal strings, so 12 is stored as "12"; the setters store their strings
	 * as given.
	 */
	public JoinOfficialGroupForm(int srcAreaId,int dstAreaId){
		this.srcAreaId=String.valueOf(srcAreaId);
		this.dstAreaId=String.valueOf(dstAreaId);
	}

	public String getSrcAreaId() {
		return srcAreaId;
	}

	public void setSrcAreaId(String srcAreaId) {
		this.srcAreaId = srcAreaId;
	}

	public String getDstAreaId() {
		return dstAreaId;
	}

	public void setDstAreaId(String dstAreaId) {
		this.dstAreaId = dstAreaId;
	}
	
}
