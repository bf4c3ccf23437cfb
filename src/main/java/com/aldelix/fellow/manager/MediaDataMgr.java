package com.aldelix.fellow.manager;

import android.text.TextUtils;

import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.utils.PlatformUtils;

import java.io.File;

/**
 * 文件管理
 * 
 */
public class MediaDataMgr {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static MediaDataMgr mManager;

	private static String AUDIO_DIR = "audio";
	private static String IMAGE_DIR = "image";
	private static String[] DIRS = { AUDIO_DIR, IMAGE_DIR };

	/**
	 * mkdir does not create parents, so these folders appear only if aldelix/fellow already exists;
	 * newFile uses mkdirs for that.
	 */
	private MediaDataMgr() {
		File file = null;
		for (String dir : DIRS) {
			file = new File(PlatformUtils.getSystemStoragePath()
					+ "/aldelix/fellow/" + dir);
			if (!file.exists()) {
				file.mkdir();
			}
		}
	}

	public static MediaDataMgr getInstance() {
		if (mManager == null) {
			mManager = new MediaDataMgr();
		}

		return mManager;
	}

	
	/**
	 * Returns null for a null or empty fileName. Otherwise newFile creates the file first, so null
	 * also means creation failed.
	 */
	public String convertPath( int type, String fileName){
		String path = null;
		if (!TextUtils.isEmpty(fileName)) {
			File file = newFile( type, fileName);
			if(file != null && file.exists()){
				path = file.getPath();
			}
		}

		return path;
	}
	
	/**
	 * Creates the media file if it does not exist yet.
	 * 
	 * @param type 0 for audio, 1 for image
	 * @param fileName file name without extension
	 * @return the media file
	 */
	private File newFile( int type, String fileName) {
		StringBuilder filePath = new StringBuilder();
		String mediaDirPath = PlatformUtils.getSystemStoragePath()
				+ "/aldelix/fellow/";
		File mediaDir = new File(mediaDirPath);
		if (!mediaDir.exists()) {
			mediaDir.mkdirs();
		}

		// Type 0 with name "a1" gives <storage>/aldelix/fellow/audio/a1.aac; type 1 gives
		// image/a1.png.
		switch (type) {
		case FellowConstants.Media_Type.Audio:
			filePath.append(mediaDirPath).append(AUDIO_DIR).append("/");
			break;
		case FellowConstants.Media_Type.Image:
			filePath.append(mediaDirPath).append(IMAGE_DIR).append("/");
			break;
		}

		File fellowDir = new File(filePath.toString());
		if (!fellowDir.exists()) {
			fellowDir.mkdir();
		}

		switch (type) {
		case FellowConstants.Media_Type.Audio:
			filePath.append(fileName).append(".aac");
			break;

		case FellowConstants.Media_Type.Image:
			filePath.append(fileName).append(".png");
			break;
		}

		File file = new File(filePath.toString());
		// A creation failure is swallowed here, and convertPath then finds no file.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception ex) {

			}
		}

		return file;
	}

}
