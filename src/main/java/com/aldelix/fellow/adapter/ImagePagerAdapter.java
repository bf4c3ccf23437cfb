package com.aldelix.fellow.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.utils.PlatformUtils;

import java.util.ArrayList;

import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable PhotoView per image URI, loaded at screen size. A tap on the photo goes to the
 * photo tap listener; a single tap beside it goes to the gesture listener. Double tap still zooms.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<String> mImgUris;
	private GestureDetector.SimpleOnGestureListener mGestureListener;
	private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
	private int[] mDisplayMetrics;

	public ImagePagerAdapter(Context context, ArrayList<String> imgUris,
			GestureDetector.SimpleOnGestureListener gestureListener) {
		mContext = context;
		mImgUris = imgUris;
		mGestureListener = gestureListener;
		mDisplayMetrics = PlatformUtils.getDisplayMetrics(context);
	}

	/**
	 * May be set after the adapter is attached: pages read the listener at tap time.
	 */
	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public int getCount() {
		return mImgUris == null ? 0 : mImgUris.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(mContext);
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				if (mPhotoTapListener != null) {
					mPhotoTapListener.onPhotoTap(view, x, y);
				}
			}
		});
		PhotoViewAttacher attacher = (PhotoViewAttacher) photoView.getIPhotoViewImplementation();
		photoView.setOnDoubleTapListener(new DefaultOnDoubleTapListener(attacher) {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The default handling reports taps on the photo; a tap outside it is passed on.
				boolean handled = super.onSingleTapConfirmed(e);
				if (!handled && mGestureListener != null) {
					handled = mGestureListener.onSingleTapConfirmed(e);
				}
				return handled;
			}
		});
		photoView.setTag(new ImageAsyncCallback(photoView, mImgUris.get(position),
				mDisplayMetrics[0], mDisplayMetrics[1]));
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
