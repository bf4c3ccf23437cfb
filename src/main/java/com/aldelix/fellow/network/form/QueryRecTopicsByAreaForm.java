/*
 * Wraps areaId in an Area, and offset and limit in a Page.
 */
package com.aldelix.fellow.network.form;

public class QueryRecTopicsByAreaForm {
	public Area area;
	public Page page;
	
	public QueryRecTopicsByAreaForm(int areaId, int offset, int limit){
		this.area = new Area(areaId);
		this.page = new Page(offset,limit);
	}
}
