// Stand-in for the EaseMob chat SDK, written from the app's calls: the folders for chat images and voice.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
	private static final PathUtil sInstance = new PathUtil();
	private File mImagePath;
	private File mVoicePath;

	public static PathUtil getInstance() {
		return sInstance;
	}

	/** Under the app's external files folder, or its private one when there is no external storage. */
	public void initDirs(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		mImagePath = new File(base, "chat/image");
		mVoicePath = new File(base, "chat/voice");
		mImagePath.mkdirs();
		mVoicePath.mkdirs();
	}

	public File getImagePath() {
		return mImagePath;
	}

	public File getVoicePath() {
		return mVoicePath;
	}
}
