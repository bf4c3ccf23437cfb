package com.aldelix.fellow.app;

import android.app.Application;

/**
 * The process Application. The instance is kept from onCreate so that classes without a
 * Context (the database managers, FellowConstants) can reach it.
 */
public class BaseApplication extends Application {

	private static BaseApplication sInstance;

	public static BaseApplication getAppInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
}
