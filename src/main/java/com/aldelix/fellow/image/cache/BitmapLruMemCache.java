package com.aldelix.fellow.image.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

/**
 * Process-wide memory cache sized in kilobytes.
 */
public class BitmapLruMemCache {
	private static LruCache<Integer, Bitmap> mMemoryCache;

	private static BitmapLruMemCache instance;

	private BitmapLruMemCache() {
		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		mMemoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(Integer key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}

		};
	}

	public static BitmapLruMemCache getInstance() {
		try {
			if (instance == null) {
				instance = new BitmapLruMemCache();
			}
		} catch (Exception e) {
		}
		
		return instance;
	}

	public void addBitmapToMemoryCache(Integer inKey, Bitmap inBitmap) {
		// Add to memory cache
		if (!TextUtils.isEmpty(String.valueOf(inKey)) && inBitmap != null) {
			// The first bitmap stored under a key is kept; later ones are ignored.
			if (getBitmapFromMemCache(inKey) == null) {
				mMemoryCache.put(inKey, inBitmap);
			}
		}
	}

	public Bitmap getBitmapFromMemCache(Integer inKey) {
		return (TextUtils.isEmpty(String.valueOf(inKey))) ? null
				: mMemoryCache.get(inKey);
	}
	
	public void deleteBitmapFromMemCache() {
			if(mMemoryCache!=null){
				mMemoryCache.evictAll();
			} 
	}
}
