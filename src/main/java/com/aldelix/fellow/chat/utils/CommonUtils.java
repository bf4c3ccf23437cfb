package com.aldelix.fellow.chat.utils;

import android.content.Context;
import android.os.Environment;

import com.aldelix.fellow.adapter.MessageListAdapter;
import com.easemob.chat.EMMessage;

/**
 * Small chat helpers: the one-line summary of a message and the external storage check.
 */
public class CommonUtils {

	/**
	 * The same summary the message list shows for a conversation's last message.
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		return MessageListAdapter.getMessageDigest(message, context);
	}

	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
