/*
 * Carries a third-party uid, token and type plus a Location for registration; these are
 * LoginThirdForm's fields with the location added.
 */
package com.aldelix.fellow.network.form;

import com.aldelix.fellow.network.bean.meta.Location;

public class ThirdRegisterForm {
	public String thirdUid;
	public String thirdToken;
	public String thirdType;
	public Location location;
	
	public ThirdRegisterForm(String thirdUid, String thirdToken, String thirdType, Location location){
		this.thirdUid = thirdUid;
		this.thirdToken = thirdToken;
		this.thirdType = thirdType;
		this.location = location;
	}
}
