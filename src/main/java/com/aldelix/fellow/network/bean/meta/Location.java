/*
 * Serializable position holding coordinates, an address and an Area.
 */
package com.aldelix.fellow.network.bean.meta;

import java.io.Serializable;

public class Location implements Serializable {

	private static final long serialVersionUID = 3193742200133570316L;

	public double latitude;
	
	public double longitude;
	
	/**
	 * Starts as an empty Area, so area is never null unless it is reassigned.
	 */
	public Area area = new Area();

	public String address;
}
