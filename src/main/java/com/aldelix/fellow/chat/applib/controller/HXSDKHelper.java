package com.aldelix.fellow.chat.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.aldelix.fellow.chat.applib.model.HXNotifier;
import com.aldelix.fellow.chat.applib.model.HXSDKModel;

/**
 * Sets up the chat engine for the app: the model with its settings, the options, the notifier and
 * the listeners. The one subclass is created once for the process and becomes the instance;
 * onInit then sets it up.
 */
public abstract class HXSDKHelper {
	private static HXSDKHelper me = null;

	protected Context appContext = null;

	protected HXSDKModel hxModel = null;

	protected HXNotifier notifier = null;

	private boolean sdkInited = false;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Runs once: later calls return at once.
	 */
	public synchronized void onInit(Context context) {
		if (sdkInited) {
			return;
		}
		appContext = context;
		hxModel = createModel();
		EMChat.getInstance().init(context);
		initHXOptions();
		notifier = createNotifier();
		notifier.init(appContext);
		notifier.setNotificationInfoProvider(getNotificationListener());
		initListener();
		sdkInited = true;
	}

	/**
	 * The engine's notification option follows the saved setting.
	 */
	protected void initHXOptions() {
		EMChatManager.getInstance().getChatOptions().setNotificationEnable(hxModel.getSettingMsgNotification());
	}

	/**
	 * Where a subclass registers its listeners with the engine.
	 */
	protected void initListener() {
	}

	protected abstract HXSDKModel createModel();

	protected HXNotifier createNotifier() {
		return new HXNotifier();
	}

	/**
	 * What the notifications show and open; null leaves the notifier's own text.
	 */
	protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
		return null;
	}

	/**
	 * The account logged in elsewhere. The local engine has no other place to log in from, so it
	 * never reports this.
	 */
	protected abstract void onConnectionConflict();

	/**
	 * The account was removed from the chat server; the local engine never reports this.
	 */
	protected abstract void onCurrentAccountRemoved();

	public HXNotifier getNotifier() {
		return notifier;
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	/**
	 * The logged-in chat account, or null.
	 */
	public String getHXId() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	public boolean isLogined() {
		return getHXId() != null;
	}

	public void logout(EMCallBack callback) {
		notifier.reset();
		EMChatManager.getInstance().logout(callback);
	}
}
