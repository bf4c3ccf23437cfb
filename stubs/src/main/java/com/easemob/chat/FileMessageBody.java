// Stand-in for the EaseMob chat SDK, written from the app's calls: a body that carries a file.
// The engine is local, so the "remote" file is the sender's file on this device.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
	String mLocalUrl;
	String mRemoteUrl;
	String mSecret;

	FileMessageBody(File file) {
		mLocalUrl = file.getAbsolutePath();
	}

	public String getLocalUrl() {
		return mLocalUrl;
	}

	public String getRemoteUrl() {
		return mRemoteUrl;
	}

	public String getSecret() {
		return mSecret;
	}

	/**
	 * Files arrive whole with the message, so there is nothing left to fetch: the callback hears at
	 * once whether the file is there.
	 */
	public void setDownloadCallback(EMCallBack callback) {
		if (new File(mLocalUrl).exists()) {
			callback.onSuccess();
		} else {
			callback.onError(EMChatManager.ERROR_FILE_NOT_FOUND, mLocalUrl);
		}
	}
}
