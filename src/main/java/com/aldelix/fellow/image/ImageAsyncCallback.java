package com.aldelix.fellow.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Set as an ImageView's tag: loads the URL and shows the bitmap in the view, unless by then the
 * view's tag is another callback.
 */
public class ImageAsyncCallback implements ImageAsynListener {

	private final ImageView mImageView;
	private volatile int mTransactionId = -1;

	public ImageAsyncCallback(ImageView imageView, String url) {
		this(imageView, url, 0, 0, 0, ImageCacheType.MemCache);
	}

	/**
	 * @param cornerSize the radius of the rounded corners, in pixels
	 */
	public ImageAsyncCallback(ImageView imageView, String url, int cornerSize) {
		this(imageView, url, 0, 0, cornerSize, ImageCacheType.RoundMemCache);
	}

	/**
	 * width and height bound the decoded size of a local image; 0 leaves a side unbounded.
	 */
	public ImageAsyncCallback(ImageView imageView, String url, int width, int height) {
		this(imageView, url, width, height, 0, ImageCacheType.MemCache);
	}

	public ImageAsyncCallback(ImageView imageView, String url, ImageCacheType type) {
		this(imageView, url, 0, 0, 0, type);
	}

	/**
	 * The full form: bounds as above, corner radius in pixels and cache type.
	 */
	public ImageAsyncCallback(ImageView imageView, String url, int width, int height,
			int cornerSize, ImageCacheType type) {
		mImageView = imageView;
		if (!TextUtils.isEmpty(url)) {
			Bitmap cached = ImageManager.getInstance().loadImage(url, width, height, cornerSize, type, this);
			if (cached != null) {
				imageView.setImageBitmap(cached);
			}
		}
	}

	@Override
	public void startImageTransacion(ImageTransaction transaction) {
		mTransactionId = transaction.getId();
	}

	@Override
	public boolean isValid(int id) {
		return id == mTransactionId && mImageView.getTag() == this;
	}

	@Override
	public boolean onPreUiGetImage(int id, Bitmap bitmap) {
		return bitmap != null;
	}

	@Override
	public void onUiGetImage(int id, Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
	}
}
