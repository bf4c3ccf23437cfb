package com.aldelix.fellow.chat.utils;

import android.text.TextUtils;

import com.easemob.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Where chat images live on this device: a full image under its remote file name in the chat
 * image folder, its thumbnail beside it with the prefix "th".
 */
public class ImageUtils {

	public static String getImagePath(String remoteUrl) {
		return getLocalPath(remoteUrl, "");
	}

	public static String getThumbnailImagePath(String thumbRemoteUrl) {
		return getLocalPath(thumbRemoteUrl, "th");
	}

	private static String getLocalPath(String url, String prefix) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		return new File(PathUtil.getInstance().getImagePath(), prefix + name).getPath();
	}

	/**
	 * Copies the remote image (an http(s) or file URL, or a plain path) to localPath. The secret,
	 * when the message has one, goes along as the "share-secret" header. Returns false on failure,
	 * leaving no partial file.
	 */
	public static boolean download(String remote, String secret, String localPath) {
		if (TextUtils.isEmpty(remote) || TextUtils.isEmpty(localPath)) {
			return false;
		}
		File target = new File(localPath);
		InputStream in = null;
		OutputStream out = null;
		try {
			URL url = remote.contains("://") ? new URL(remote) : new File(remote).toURI().toURL();
			URLConnection connection = url.openConnection();
			if (!TextUtils.isEmpty(secret)) {
				connection.setRequestProperty("share-secret", secret);
			}
			in = connection.getInputStream();
			target.getParentFile().mkdirs();
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			target.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
