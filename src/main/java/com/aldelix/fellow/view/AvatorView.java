/*
 * Shows an avatar as two stacked, equally sized ImageViews, a picture underneath and a cover
 * drawable on top. setAvatorUrl chooses the cover, the default picture and the size in dp from an
 * AvatorSize value, and adjusts the URL. It then shows the default picture and tags the picture
 * view with an ImageAsyncCallback holding that URL. The setAvatorFromLocal variants set drawables
 * or a bitmap directly and leave the URL and tag untouched.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.utils.PlatformUtils;

public class AvatorView extends FrameLayout {
	private ImageView mAvator;
	private ImageView mCover;
	/**
	 * Holds the dp value chosen in setAvatorUrl, then is overwritten with the dip2px result.
	 */
	private int mAvatorSize;
	private int mDefaultId;
	private int mCoverId;
	/**
	 * Appended to the URL for every size except AVATOR_SIZE_120, so "a.jpg" becomes "a.jpg!simo".
	 */
	private final String SUFFIX_SMALL = "!simo";
	private String mUrl;

	public AvatorView(Context context) {
		super(context);
		init();
	}

	public AvatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AvatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mAvator = new ImageView(getContext());
		mCover = new ImageView(getContext());
		// The cover is added second, so FrameLayout draws it over the picture.
		addView(mAvator);
		addView(mCover);
		mUrl = null;
	}

	public void setAvatorUrl(AvatorSize size, String url) {
		setAvatorUrl(size, url, null);
	}

	public void setAvatorUrl(AvatorSize size, String url, View.OnClickListener mOnAvatorClick) {
		// StringBuilder throws NullPointerException on a null url, so callers must pass a URL.
		StringBuilder sb = new StringBuilder(url);
		// Each size maps to half its number in dp, for example AVATOR_SIZE_80 to 40. Only the 100,
		// 80, 70 and 60 sizes attach the click listener, which is null when the two-argument
		// overload is used.
		switch (size) {
		case AVATOR_SIZE_120:
			mCoverId = R.drawable.bg_avator_cover_normal_120;
			mDefaultId = R.drawable.bg_avator_default_110;
			mAvatorSize = 60;
			break;

		case AVATOR_SIZE_110:
			mCoverId = R.drawable.bg_avator_cover_selector_110;
			mDefaultId = R.drawable.bg_avator_default_110;
			mAvatorSize = 55;
			sb.append(SUFFIX_SMALL);
			break;

		case AVATOR_SIZE_100:
			mCoverId = R.drawable.bg_avator_cover_selector_100;
			mDefaultId = R.drawable.bg_avator_default_100;
			mAvatorSize = 50;
			sb.append(SUFFIX_SMALL);
			mAvator.setOnClickListener(mOnAvatorClick);
			break;

		case AVATOR_SIZE_80:
			mCoverId = R.drawable.bg_avator_cover_normal_80;
			mDefaultId = R.drawable.bg_avator_default_80;
			mAvatorSize = 40;
			sb.append(SUFFIX_SMALL);
			mAvator.setOnClickListener(mOnAvatorClick);
			break;

		case AVATOR_SIZE_70:
			mCoverId = R.drawable.bg_avator_cover_press_70;
			mDefaultId = R.drawable.bg_avator_default_70;
			mAvatorSize = 35;
			sb.append(SUFFIX_SMALL);
			mAvator.setOnClickListener(mOnAvatorClick);
			break;

		case AVATOR_SIZE_60:
			mCoverId = R.drawable.bg_avator_cover_normal_60;
			mDefaultId = R.drawable.bg_avator_default_60;
			mAvatorSize = 30;
			sb.append(SUFFIX_SMALL);
			mAvator.setOnClickListener(mOnAvatorClick);
			break;

		case AVATOR_SIZE_50:
			mCoverId = R.drawable.bg_avator_cover_selector_50;
			mDefaultId = R.drawable.bg_avator_default_50;
			mAvatorSize = 25;
			sb.append(SUFFIX_SMALL);
			break;

		default:
			break;
		}
		mUrl = sb.toString();
		
		mAvatorSize = PlatformUtils.dip2px(getContext(), mAvatorSize);
		// One params object serves both views, keeping the cover exactly over the picture.
		LayoutParams mlp = new LayoutParams(mAvatorSize, mAvatorSize);
		mAvator.setLayoutParams(mlp);
		mCover.setLayoutParams(mlp);

		mCover.setImageResource(mCoverId);
		// Clears any earlier bitmap, then shows the default drawable until the picture view's
		// image is replaced.
		mAvator.setImageBitmap(null);
		mAvator.setImageResource(mDefaultId);
		// The tag carries the final URL, suffix included, together with the view it belongs to.
		mAvator.setTag(new ImageAsyncCallback(mAvator, mUrl));
	}

	public void setAvatorFromLocal(int coverResId, int bgResId) {
		mCover.setImageResource(coverResId);
		mAvator.setImageResource(bgResId);
	}

	public void setAvatorFromLocal(int bgResId) {
		mAvator.setImageResource(bgResId);
	}

	/**
	 * size is in dp and is converted with the same dip2px call as setAvatorUrl.
	 */
	public void setAvatorFromLocal(int coverResId, Bitmap bgImg, int size) {
		int dip2px = PlatformUtils.dip2px(getContext(), size);
		LayoutParams mlp = new LayoutParams(dip2px, dip2px);
		mAvator.setLayoutParams(mlp);
		mCover.setLayoutParams(mlp);

		mCover.setImageResource(coverResId);
		mAvator.setImageBitmap(bgImg);
	}
	
	public void setAvatorCover(int resId){
		mCover.setImageResource(resId);
	}

	public enum AvatorSize {
		AVATOR_SIZE_120, AVATOR_SIZE_110, AVATOR_SIZE_100, AVATOR_SIZE_80, AVATOR_SIZE_70, AVATOR_SIZE_60, AVATOR_SIZE_50
	}

}
