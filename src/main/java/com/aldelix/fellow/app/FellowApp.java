package com.aldelix.fellow.app;

import android.os.Process;

import com.aldelix.fellow.chat.FellowHXSDKHelper;
import com.aldelix.fellow.chat.applib.controller.HXSDKHelper;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.frame.BaseService;
import com.aldelix.fellow.network.protocal.FellowService;

/**
 * The application named in the manifest. It starts the chat SDK helper and keeps the chat
 * account the app logged in with.
 */
public class FellowApp extends BaseApplication {

	private String mUserName;
	private String mPassword;

	/**
	 * The running app, typed as FellowApp.
	 */
	public static FellowApp getAppInstance() {
		return (FellowApp) BaseApplication.getAppInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		BaseService.setServiceContext(getApplicationContext());
		// Created here, on the main thread, so that its results are posted to the main thread.
		FellowService.getInstance();
		new FellowHXSDKHelper().onInit(this);
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	/**
	 * @return the chat user name of the logged in account, or null
	 */
	public String getUserName() {
		return mUserName;
	}

	/**
	 * Logs the current account out: the stored account loses its login flag and token, the chat
	 * SDK logs out, and the cached chat users and groups are dropped.
	 */
	public void doLogout() {
		AccountManager.getInstance().logout();
		HXSDKHelper.getInstance().logout(null);
		mUserName = null;
		mPassword = null;
		MemoryDataCenter.getInstance().clear();
	}

	/**
	 * Called when the user leaves the home screen with a second back press: the cached data is
	 * dropped and the process ends.
	 */
	public void onExitApp() {
		MemoryDataCenter.getInstance().clear();
		Process.killProcess(Process.myPid());
	}
}
