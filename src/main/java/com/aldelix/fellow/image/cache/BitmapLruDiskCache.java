package com.aldelix.fellow.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.aldelix.fellow.app.FellowApp;

import java.io.File;

/**
 * Process-wide disk cache of bitmaps keyed by Integer. It is opened asynchronously, and
 * mDiskCacheLock guards every access to mDiskLruCache.
 */
public class BitmapLruDiskCache {
	private final Object mDiskCacheLock = new Object();
	private DiskLruCache mDiskLruCache;
	private boolean mDiskCacheStarting = true;
	private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50MB
	private static final String DISK_CACHE_SUBDIR = "thumbnails";
	
	private static BitmapLruDiskCache instance;

	private BitmapLruDiskCache() {
		// Set up disk cache
		File cacheDir = getDiskCacheDir(FellowApp.getAppInstance(),
				DISK_CACHE_SUBDIR);
		new InitDiskCacheTask().execute(cacheDir);
	}

	public static synchronized BitmapLruDiskCache getInstance() {
		try {
			if (instance == null) {
				instance = new BitmapLruDiskCache();
			}
		} catch (Exception e) {
		}

		return instance;
	}

	class InitDiskCacheTask extends AsyncTask<File, Void, Void> {
		@Override
		protected Void doInBackground(File... params) {
			synchronized (mDiskCacheLock) {
				try {
					File cacheDir = params[0];
					mDiskLruCache = DiskLruCache.openCache(FellowApp.getAppInstance(), cacheDir,
							DISK_CACHE_SIZE);
				} catch (Exception e) {
				}
				// Cleared whether or not openCache succeeds. Readers block on mDiskCacheLock until
				// this point.
				mDiskCacheStarting = false; // Finished initialization
				mDiskCacheLock.notifyAll(); // Wake any waiting threads

				return null;
			}
		}
	}

	private static File getDiskCacheDir(Context context, String uniqueName) {
		// Check if media is mounted or storage is built-in, if so, try and use
		// external cache dir
		// otherwise use internal cache dir
		final String cachePath;
		final boolean externalStorageAvailable = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		final boolean externalStorageRemovable = Environment
				.isExternalStorageRemovable();
		// The internal cache dir is used only when external storage is both unmounted and
		// removable; in every other case the external cache dir is used.
		if (!externalStorageAvailable && externalStorageRemovable) {
			cachePath = context.getCacheDir().getPath();
		} else {
			cachePath = FellowApp.getAppInstance().getExternalCacheDir().getPath();
		}

		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * Does not wait for initialization, so bitmaps added before the cache opens are dropped. An
	 * existing entry for the key is never overwritten.
	 */
	public void addBitmapToDiskCache(Integer inKey, Bitmap inBitmap) {
		// Add to disk cache
		if (!TextUtils.isEmpty(String.valueOf(inKey)) && inBitmap != null) {
			synchronized (mDiskCacheLock) {
				if (mDiskLruCache != null && mDiskLruCache.get(inKey) == null) {
					mDiskLruCache.put(inKey, inBitmap);
				}
			}
		}
	}

	/**
	 * Blocks the calling thread until background initialization finishes. An interrupt does not
	 * end the wait.
	 */
	public Bitmap getBitmapFromDiskCache(Integer inKey) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(String.valueOf(inKey))) {
			synchronized (mDiskCacheLock) {
				// Wait while disk cache is started from background thread
				while (mDiskCacheStarting) {
					try {
						mDiskCacheLock.wait();
					} catch (InterruptedException e) {
					}
				}
				if (mDiskLruCache != null) {
					bitmap = mDiskLruCache.get(inKey);
				}
			}
		}
		return bitmap;
	}
	
	public void deleteBitmapFromDiskCache() {
			synchronized (mDiskCacheLock) {
				if (mDiskLruCache != null) {
					mDiskLruCache.clearCache();
				}

			}
	}
}
