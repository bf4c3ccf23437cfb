/*
 * Wraps a province id in an Area, which is the only request field.
 */
package com.aldelix.fellow.network.form;

public class GetCmsMainForm {
	public Area area;

	public GetCmsMainForm(int provinceId){
		this.area = new Area(provinceId);
	}
}
