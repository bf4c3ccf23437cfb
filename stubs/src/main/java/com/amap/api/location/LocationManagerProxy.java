// Stand-in for the AMap location SDK, written from the app's calls: the fix comes from settings, not
// from a satellite or network. They are Java system properties:
//   fellow.location           "latitude,longitude", e.g. "22.5333,113.9304"
//   fellow.location.province  province name as in the area table, e.g. "广东省"
//   fellow.location.city      city name, e.g. "深圳市"
//   fellow.location.district  district name, e.g. "南山区"
//   fellow.location.street    street address (optional)
// Without fellow.location the request ends in an error (code 1) and no fix. The fix or the error
// comes later on the main thread, once for each request.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

public class LocationManagerProxy {
	public static final String KEY_LOCATION = "fellow.location";
	public static final String KEY_PROVINCE = "fellow.location.province";
	public static final String KEY_CITY = "fellow.location.city";
	public static final String KEY_DISTRICT = "fellow.location.district";
	public static final String KEY_STREET = "fellow.location.street";

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** One fix (or error) for the listener, whatever minTime and minDistance ask. */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		final AMapLocation location = readFix(provider);
		mHandler.postAtTime(new Runnable() {
			public void run() {
				listener.onLocationChanged(location);
			}
		}, listener, SystemClock.uptimeMillis());
	}

	/** The fix is computed, so GPS makes no difference. */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		mHandler.removeCallbacksAndMessages(listener);
	}

	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
	}

	private static AMapLocation readFix(String provider) {
		String latLng = System.getProperty(KEY_LOCATION);
		String[] parts = latLng == null ? new String[0] : latLng.split(",");
		if (parts.length != 2) {
			return new AMapLocation(provider, null, null, null, null,
					new AMapLocException(AMapLocException.ERROR_NO_FIX, "no location in " + KEY_LOCATION));
		}
		AMapLocation location = new AMapLocation(provider, System.getProperty(KEY_PROVINCE, ""),
				System.getProperty(KEY_CITY, ""), System.getProperty(KEY_DISTRICT, ""),
				System.getProperty(KEY_STREET, ""), new AMapLocException(AMapLocException.SUCCESS, ""));
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
