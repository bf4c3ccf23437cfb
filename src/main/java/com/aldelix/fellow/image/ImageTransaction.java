/*
 * Loads one bitmap asynchronously from a file URL, content URI, app resource or HTTP. onTransact
 * picks the source: local sources are decoded on the spot and reported through getBitmapSuccess or
 * getBitmapError, while HTTP goes through sendRequest, which applies the network policy first. The
 * HTTP response stream is decoded in onDataChannelPreNotify, and ImageNotifyTransaction turns that
 * Bitmap into a shaped ImageResult before delivery. The listener is held only weakly, so each
 * result carries whatever listener is still reachable at build time.
 */
package com.aldelix.fellow.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.URLUtil;

import com.aldelix.fellow.image.util.ImageUtil;
import com.aldelix.fellow.network.frame.AsyncTransaction;
import com.aldelix.fellow.network.frame.BaseService;
import com.aldelix.fellow.network.frame.NotifyTransaction;
import com.aldelix.fellow.network.http.THttpMethod;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.http.THttpResponse;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.utils.PlatformUtils;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ImageTransaction extends AsyncTransaction {

	String mUrl;
	int mResId;
	Resources mResources;
	int mWidth;
	int mHeight;
	int mCornerSize;
	/**
	 * A weak reference keeps the transaction from holding the listener alive; get() returns null
	 * once it has been collected.
	 */
	WeakReference<ImageAsynListener> mImageCallback;

	THttpRequest mTHttpRequest;
	boolean mNeedDecode;
	ImageCacheType mImageType;
	ImageNetControlType mImageNetControl;

	/**
	 * URL form: mResources stays null, so onTransact always takes the URL branch.
	 */
	protected ImageTransaction(String url, int width, int height,
			int cornerSize, ImageCacheType imageType,
			ImageNetControlType controlType, ImageAsynListener imageCallback) {
		super(FellowBaseTransaction.TRANSACTION_IMAGE);
		mUrl = url;
		mWidth = width;
		mHeight = height;
		mCornerSize = cornerSize;
		mImageType = imageType;
		mImageNetControl = controlType;
		mImageCallback = new WeakReference<ImageAsynListener>(imageCallback);
		mNeedDecode = true;
	}

	/**
	 * Resource form: mUrl stays null, so onTransact decodes from mResources instead of the
	 * network.
	 */
	protected ImageTransaction(Resources res, int resourceId, int width,
			int height, int cornerSize, ImageCacheType imageType,
			ImageAsynListener imageCallback) {
		super(FellowBaseTransaction.TRANSACTION_IMAGE);
		mResources = res;
		mResId = resourceId;
		mWidth = width;
		mHeight = height;
		mCornerSize = cornerSize;
		mImageType = imageType;
		mNeedDecode = true;
		mImageCallback = new WeakReference<ImageAsynListener>(imageCallback);
	}

	public String getUrl() {
		return mUrl;
	}

	private THttpRequest getHttpRequest() {
		THttpRequest request = new THttpRequest(mUrl, THttpMethod.GET);
		return request;
	}

	/**
	 * Returns null when cancelled, when the URI is null, or when opening the stream throws
	 * IOException.
	 */
	private Bitmap getImage(Uri contentUri, int width, int height) {
		Bitmap bitmap = null;
		if (!isCancel() && contentUri != null) {
			try {
				ContentResolver cr = BaseService.getServiceContext()
						.getContentResolver();
				InputStream input = cr.openInputStream(contentUri);
				bitmap = ImageUtil.getBitmap(input, width, height);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Returns null when cancelled or when the file is absent.
	 */
	private Bitmap getImage(File file, int width, int height) {
		Bitmap bitmap = null;
		if (!isCancel() && file != null && file.exists()) {
			bitmap = ImageUtil.getBitmap(file, width, height);
		}

		return bitmap;
	}

	/**
	 * Shapes the bitmap per mImageType and builds the result; a null bitmap skips shaping but
	 * still yields a result with every other field filled.
	 */
	private ImageResult getImageResult(Bitmap bitmap) {
		if (bitmap != null) {
			switch (this.mImageType) {
			case RoundMemCache:
			case RoundNoCache:
				bitmap = ImageUtil.getRoundedCornerBitmap(bitmap,
						mCornerSize);
				break;
			case CircleMemCache:
			case CircleNoCache:
				bitmap = ImageUtil.getCircleBitmap(bitmap);
			default:
				break;
			}
		}

		ImageResult imageResult = new ImageResult();
		// With no URL the resource id becomes the key, so id 42 gives "42".
		imageResult.mUrl = mUrl != null ? mUrl : String.valueOf(mResId);
		imageResult.mBitmap = bitmap;
		imageResult.mRoundCornerSize = mCornerSize;
		imageResult.mWidth = mWidth;
		imageResult.mHeight = mHeight;
		if (mImageCallback != null) {
			imageResult.mImageCallback = mImageCallback.get();
		}
		imageResult.mImageType = mImageType;

		return imageResult;
	}

	private void getBitmapError() {
		// Every local failure uses this one error code with an empty result, then ends the
		// transaction.
		notifyError("ERR_GET_BITMAP", getImageResult(null));
		doEnd();
	}

	private void getBitmapSuccess(Bitmap bitmap) {
		ImageResult result = getImageResult(bitmap);
		notifySuccess(result);
		doEnd();
	}

	@Override
	public Object onDataChannelPreNotify(Object request, Object data,
			int notifyType) throws IOException {
		Bitmap bitmap = null;
		// Decoding only happens for notify type 0, which ImageNotifyTransaction treats as the
		// success type, since it switches failures to type 1.
		if (notifyType == 0 && data != null
				&& data instanceof THttpResponse) {
			try {
				bitmap = BitmapFactory
						.decodeStream(new FlushedInputStream(
								((THttpResponse) data).getResponseStream()));
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Makes skip consume the full count when the wrapped stream's skip returns 0 early.
	 */
	static class FlushedInputStream extends FilterInputStream {

		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// A zero skip may or may not mean end of stream; reading one byte decides. With n
				// = 100, skips of 60 then 0, and one byte read, the total becomes 61 and the loop
				// continues.
				if (bytesSkipped == 0L) {
					int by = read();
					if (by < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	@Override
	protected void onTransactionError(String errCode, Object data) {
		notifyError("ERR_GET_BITMAP", getImageResult(null));
	}

	@Override
	protected void onTransactionSuccess(Object data) {
		// The delivered result is copied so it carries this transaction's current listener rather
		// than the one stored in the incoming data.
		if (data != null && data instanceof ImageResult) {
			ImageResult result = (ImageResult) data;
			ImageResult imageResult = new ImageResult(result);
			if (mImageCallback != null) {
				imageResult.mImageCallback = mImageCallback.get();
			}
			notifySuccess(imageResult);
		}else {
			notifyError("ERR_GET_BITMAP", getImageResult(null));
		}
	}

	@Override
	public void onTransact() {
		Bitmap bitmap = null;
		if (mUrl != null) {
			if (URLUtil.isFileUrl(mUrl)) {
				String path = mUrl.substring(
						ContentResolver.SCHEME_FILE.length() + 3).toString();
				File file = new File(path);
				bitmap = getImage(file, mWidth, mHeight);
				getBitmapSuccess(bitmap);
			} else if (URLUtil.isContentUrl(mUrl)) {
				Uri imgUri = Uri.parse(mUrl);
				bitmap = getImage(imgUri, mWidth, mHeight);
				getBitmapSuccess(bitmap);
			} else {
				THttpRequest request = getHttpRequest();
				this.sendRequest(request);
			}
		} else {
			// With neither a URL nor resources nothing is decoded, and the transaction ends
			// without any notification.
			if (mResources != null) {
				bitmap = ImageUtil.getBitmap(mResources, mResId, mWidth,
						mHeight);
				if (bitmap != null) {
					getBitmapSuccess(bitmap);
				} else {
					getBitmapError();
				}
			} else {
				doEnd();
			}
		}
	}

	@Override
	protected void sendRequest(Object request) {
		// The request is stored before the policy check, so it is recorded even when the policy
		// blocks the download.
		this.mTHttpRequest = (THttpRequest) request;
		Context context = BaseService.getServiceContext();

		// A null control, as the resource constructor leaves it, is handled like Default.
		if (mImageNetControl == null) {
			mImageNetControl = ImageNetControlType.Default;
		}

		switch (mImageNetControl) {
		case Default:
			// Global download setting: 1 = never download, 2 = Wi-Fi only
			switch (ImageManager.DownloadType) {
				case 1:
					getBitmapError();
					break;
				case 2:
					if (PlatformUtils.isWifiNetWork(context)) {
						super.sendRequest(request);
					} else {
						getBitmapError();
					}
					break;
				default:
					super.sendRequest(request);
					break;
			}
			break;
		// Cache mode never goes to the network, so reaching this point is reported as a failure.
		case Cache:
			getBitmapError();
			break;
		case Wifi:
			if (PlatformUtils.isWifiNetWork(context)) {
				super.sendRequest(request);
			} else {
				getBitmapError();
			}
			break;
		case All:
			super.sendRequest(request);
			break;
		default:
			break;
		}
	}

	/**
	 * Makes every notification of this transaction pass through ImageNotifyTransaction's data
	 * conversion.
	 */
	@Override
	public NotifyTransaction createNotifyTransaction(int notifyType,
			String errCode, Object data) {
		return new ImageNotifyTransaction(this, notifyType, errCode, data);
	}

	private class ImageNotifyTransaction extends NotifyTransaction {

		public ImageNotifyTransaction(AsyncTransaction tran, int notifyType,
				String errCode, Object data) {
			super(tran, notifyType, errCode, data);
		}

		@Override
		public void doBeforeTransact() {
			if (isSuccessNotify()) {
				ImageResult imageResult = null;

				Object data = getData();
				if (data != null) {
					if (data instanceof Bitmap) {
						imageResult = getImageResult((Bitmap) data);
					} else {
						imageResult = getImageResult(null);
						setNotifyTypeAndCode(1, "ERR_GET_BITMAP");
					}
				} else {
					imageResult = getImageResult(null);
					setNotifyTypeAndCode(1, "ERR_GET_BITMAP");
				}

				// The raw data is replaced in both branches, so listeners only ever see an
				// ImageResult on a success notification.
				resetData(imageResult);
			}
		}
	}
}
