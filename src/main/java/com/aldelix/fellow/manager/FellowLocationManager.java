/*
 * Requests location updates from the AMap proxy when constructed and turns each successful fix
 * into the app's own Location bean. That bean carries coordinates, street, and province, city and
 * district ids looked up through AreaTable, and is handed to the callback registered with
 * setOnGetLocationCoor. The callback must be set before the first successful fix, because the
 * listener calls it with no null check. stop() releases the proxy, and nothing restarts updates
 * afterwards.
 */
package com.aldelix.fellow.manager;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.aldelix.fellow.database.AreaTable;

public class FellowLocationManager {
	private Context context;
	private LocationManagerProxy mLocationManagerProxy;
	private IOnGetLocationCoor mOnGetLocationCoorListener;

	public FellowLocationManager(Context context) {
		super();
		this.context = context;
		// Field initializers run before the constructor body, so mAMapLocationListener already
		// exists when init() registers it here.
		init();
	}

	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		mLocationManagerProxy.requestLocationData("lbs", -1L, 100.0F, mAMapLocationListener);
		mLocationManagerProxy.setGpsEnable(true);

	}

	/**
	 * 停止定位
	 */
	public void stop() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mAMapLocationListener);
			mLocationManagerProxy.destroy();
		}
		// Nulling the proxy makes any later stop() call skip removeUpdates and destroy.
		mLocationManagerProxy = null;
	}

	private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				// Only error code 0 counts as a fix; any other code is dropped without reaching
				// the callback.
				if (amapLocation.getAMapException().getErrorCode() == 0) {
					// 定位成功回调信息，设置相关消息
					Double mLatitude = amapLocation.getLatitude();
					Double mLongitude = amapLocation.getLongitude();
					String mStreet = amapLocation.getStreet();
					String mProvince = amapLocation.getProvince();
					String mCity = amapLocation.getCity();
					String mDistrict = amapLocation.getDistrict();

					// The returned array is read by position: index 0 is the province id, 1 the
					// city id, and 2 the district id.
					int[] ids = AreaTable.getIdsByLocateInfo(context, mProvince, mCity, mDistrict);
					int mProvinceId = ids[0];
					int mCityId = ids[1];
					int mDistrictId = ids[2];

					com.aldelix.fellow.network.bean.meta.Location location = new com.aldelix.fellow.network.bean.meta.Location();
					location.latitude = mLatitude;
					location.longitude = mLongitude;
					location.address = mStreet;
					location.area.provinceId = mProvinceId;
					location.area.cityId = mCityId;
					location.area.districtId = mDistrictId;

					mOnGetLocationCoorListener.onGetCoor(location);
				}
			}
		}
	};

	public void setOnGetLocationCoor(IOnGetLocationCoor l) {
		mOnGetLocationCoorListener = l;
	}
	
	public static interface IOnGetLocationCoor {
		public void onGetCoor(com.aldelix.fellow.network.bean.meta.Location location);
	}
}
