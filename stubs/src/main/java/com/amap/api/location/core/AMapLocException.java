// Stand-in for the AMap location SDK, written from the app's calls: the outcome of a fix, 0 when it succeeded.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
	private static final long serialVersionUID = 1L;
	public static final int SUCCESS = 0;
	public static final int ERROR_NO_FIX = 1;

	private final int mErrorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
