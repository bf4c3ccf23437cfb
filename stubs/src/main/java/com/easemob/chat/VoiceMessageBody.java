// Stand-in for the EaseMob chat SDK, written from the app's calls: a voice body with its length in seconds.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
	private final int mLength;

	public VoiceMessageBody(File voiceFile, int length) {
		super(voiceFile);
		mLength = length;
	}

	public int getLength() {
		return mLength;
	}
}
