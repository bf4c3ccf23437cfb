package com.aldelix.fellow.chat.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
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
	 * Hands a conflict or a removed account on to its hook; a subclass adds its own listeners.
	 */
	protected void initListener() {
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
			@Override
			public void onConnected() {
			}

			@Override
			public void onDisconnected(int error) {
				if (error == EMError.CONNECTION_CONFLICT) {
					onConnectionConflict();
				} else if (error == EMError.USER_REMOVED) {
					onCurrentAccountRemoved();
				}
			}
		});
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
	 * The account logged in elsewhere.
	 */
	protected abstract void onConnectionConflict();

	/**
	 * The account was removed from the chat server.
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
