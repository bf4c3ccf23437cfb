package com.aldelix.fellow.app;

import com.aldelix.fellow.network.frame.BaseService;
import com.aldelix.fellow.network.protocal.FellowService;

/**
 * The application named in the manifest.
 */
public class FellowApp extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		BaseService.setServiceContext(getApplicationContext());
		// Created here, on the main thread, so that its results are posted to the main thread.
		FellowService.getInstance();
	}
}
