/*
 * Wraps a Location, stored by reference as the only field.
 */
package com.aldelix.fellow.network.form;

import com.aldelix.fellow.network.bean.meta.Location;

public class UploadLocateForm {
	public Location location;
	public UploadLocateForm(Location location){
		this.location = location;
	}
	
}
