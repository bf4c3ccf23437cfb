package com.aldelix.fellow.chat.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Chat image thumbnails in memory, keyed by thumbnail path, up to an eighth of the heap.
 */
public class ImageCache {

	private static ImageCache sInstance;

	private LruCache<String, Bitmap> mCache;

	private ImageCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (sInstance == null) {
			sInstance = new ImageCache();
		}
		return sInstance;
	}

	/**
	 * A null key (a message without a local file) finds nothing.
	 */
	public Bitmap get(String key) {
		return key == null ? null : mCache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			mCache.put(key, bitmap);
		}
	}
}
