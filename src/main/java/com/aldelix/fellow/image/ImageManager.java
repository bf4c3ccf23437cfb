package com.aldelix.fellow.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.aldelix.fellow.image.cache.BitmapLruDiskCache;
import com.aldelix.fellow.image.cache.BitmapLruMemCache;
import com.aldelix.fellow.network.frame.BaseService;
import com.aldelix.fellow.network.frame.TransactionEngine;
import com.aldelix.fellow.network.frame.TransactionListener;
import com.aldelix.fellow.network.http.HttpDataChannel;
import com.aldelix.fellow.network.http.HttpEngine;

/**
 * Loads images for ImageAsynListeners: from the memory cache at once, else through an
 * ImageTransaction on its own service (the disk cache is tried first for http URLs). A loaded
 * bitmap goes into the caches its type asks for, then to the listener on the main thread.
 */
public class ImageManager {

	/**
	 * What ImageNetControlType.Default does: 0 always downloads, 1 never, 2 only on Wi-Fi.
	 */
	public static int DownloadType = 0;

	private static ImageManager sInstance;

	private final BaseService mService = new BaseService(new HttpDataChannel(
			new TransactionEngine(TransactionEngine.Priority, 2), new HttpEngine(2, 3))) {
	};
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageManager getInstance() {
		if (sInstance == null) {
			sInstance = new ImageManager();
		}
		return sInstance;
	}

	/**
	 * @param url an http, file or content URL, or a plain file path
	 * @return the bitmap when the memory cache holds it; otherwise null, and the load is started
	 */
	public Bitmap loadImage(String url, int width, int height, int cornerSize,
			ImageCacheType type, ImageAsynListener callback) {
		if (url.startsWith("/")) {
			url = "file://" + url;
		}
		final Integer key = getCacheKey(url, width, height, cornerSize, type);
		if (isMemCache(type)) {
			Bitmap bitmap = BitmapLruMemCache.getInstance().getBitmapFromMemCache(key);
			if (bitmap != null) {
				return bitmap;
			}
		}
		final boolean remote = url.startsWith("http");
		ImageTransaction trans = new ImageTransaction(url, width, height, cornerSize, type,
				ImageNetControlType.Default, callback) {
			@Override
			public void onTransact() {
				BitmapLruDiskCache disk = remote ? BitmapLruDiskCache.getInstance() : null;
				Bitmap bitmap = disk != null ? disk.getBitmapFromDiskCache(key) : null;
				if (bitmap == null) {
					super.onTransact();
					return;
				}
				ImageResult result = new ImageResult();
				result.mUrl = mUrl;
				result.mBitmap = bitmap;
				result.mRoundCornerSize = mCornerSize;
				result.mWidth = mWidth;
				result.mHeight = mHeight;
				result.mImageCallback = mImageCallback.get();
				result.mImageType = mImageType;
				notifySuccess(result);
				doEnd();
			}
		};
		trans.setListener(mListener);
		callback.startImageTransacion(trans);
		mService.beginTransaction(trans);
		return null;
	}

	private static Integer getCacheKey(String url, int width, int height, int cornerSize, ImageCacheType type) {
		return (url + "|" + width + "|" + height + "|" + cornerSize + "|" + type).hashCode();
	}

	private static boolean isMemCache(ImageCacheType type) {
		return type == ImageCacheType.MemCache || type == ImageCacheType.RoundMemCache
				|| type == ImageCacheType.CircleMemCache;
	}

	private final TransactionListener mListener = new TransactionListener() {
		@Override
		public void onTransactionSuccess(int type, final int tid, Object data) {
			final ImageResult result = (ImageResult) data;
			final ImageAsynListener callback = result.mImageCallback;
			if (result.mBitmap == null) {
				return;
			}
			Integer key = getCacheKey(result.mUrl, result.mWidth, result.mHeight,
					result.mRoundCornerSize, result.mImageType);
			if (isMemCache(result.mImageType)) {
				BitmapLruMemCache.getInstance().addBitmapToMemoryCache(key, result.mBitmap);
			}
			BitmapLruDiskCache disk = result.mUrl.startsWith("http") ? BitmapLruDiskCache.getInstance() : null;
			if (disk != null) {
				disk.addBitmapToDiskCache(key, result.mBitmap);
			}
			if (callback == null || !callback.onPreUiGetImage(tid, result.mBitmap)) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (callback.isValid(tid)) {
						callback.onUiGetImage(tid, result.mBitmap);
					}
				}
			});
		}

		@Override
		public void onTransactionError(String code, int type, int tid, Object data) {
			// nothing to show; the view keeps what it had
		}
	};
}
