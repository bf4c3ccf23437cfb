// Stand-in for the EaseMob chat SDK, written from the app's calls: a text body.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private final String mMessage;

	public TextMessageBody(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
