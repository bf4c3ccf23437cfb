// Stand-in for the AMap location SDK, written from the app's calls: a fix with its place names.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private String mProvince;
	private String mCity;
	private String mDistrict;
	private String mStreet;
	private AMapLocException mException;

	AMapLocation(String provider, String province, String city, String district, String street, AMapLocException exception) {
		super(provider);
		mProvince = province;
		mCity = city;
		mDistrict = district;
		mStreet = street;
		mException = exception;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	public AMapLocException getAMapException() {
		return mException;
	}
}
