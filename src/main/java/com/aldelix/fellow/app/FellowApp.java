package com.aldelix.fellow.app;

/**
 * The application named in the manifest.
 */
public class FellowApp extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
