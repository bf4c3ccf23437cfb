// Stand-in for the EaseMob chat SDK, written from the app's calls: an image body.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
	public ImageMessageBody(File imageFile) {
		super(imageFile);
	}

	/** The image itself: no smaller copy is made. */
	public String getThumbnailUrl() {
		return mRemoteUrl;
	}
}
