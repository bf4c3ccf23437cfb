package com.aldelix.fellow.image;

import android.graphics.Bitmap;

/**
 * One loaded image with the parameters it was asked for. mBitmap is null when loading failed.
 */
public class ImageResult {
	public String mUrl;
	public Bitmap mBitmap;
	public int mRoundCornerSize;
	public int mWidth;
	public int mHeight;
	public ImageAsynListener mImageCallback;
	public ImageCacheType mImageType;

	public ImageResult() {
	}

	public ImageResult(ImageResult other) {
		mUrl = other.mUrl;
		mBitmap = other.mBitmap;
		mRoundCornerSize = other.mRoundCornerSize;
		mWidth = other.mWidth;
		mHeight = other.mHeight;
		mImageCallback = other.mImageCallback;
		mImageType = other.mImageType;
	}
}
