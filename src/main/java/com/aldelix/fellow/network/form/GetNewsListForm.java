/*
 * Request body with area ids and paging, both built in the constructor from five int arguments.
 */
package com.aldelix.fellow.network.form;

/**
 * use get news list
 */
public class GetNewsListForm {
	public Page page;
	public Area area;

	public GetNewsListForm(int provinceId, int cityId, int districtId, int pageNum,
			int pageSize) {
		super();
		area = new Area(provinceId, cityId, districtId);
		page = new Page(pageNum, pageSize);
	}
	/**
	 * Area is an inner, non-static class, so each instance keeps a hidden link to its
	 * GetNewsListForm; its fields are package-private.
	 */
	class Area{
		int provinceId;
		int cityId;
		int districtId;
		public Area(int provinceId, int cityId, int districtId) {
			this.provinceId = provinceId;
			this.cityId = cityId;
			this.districtId = districtId;
		}
		
	}
}
