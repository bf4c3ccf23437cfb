/*
 * Serializable holder of a region at country, province, city and district level, each as an id and
 * a name, plus scope.
 */
package com.aldelix.fellow.network.bean.meta;

import java.io.Serializable;

/**
 * 表示行政区域信息
 * 
 */
public class Area implements Serializable {

	/**
	 * Changing this id stops older serialized Area objects from deserializing.
	 */
	private static final long serialVersionUID = -6411447247385810371L;

	public String scope;
	
	public int countryId;
	
	public String countrySname;
	
	public int provinceId;
	
	public String provinceSname;
	
	public int cityId;
	
	public String citySname;
	
	public int districtId;
	
	public String districtSname;
}
