/*
 * An ImageView that shows images with rounded corners. Every constructor converts a 4dp radius to
 * pixels.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.image.ImageCacheType;
import com.aldelix.fellow.utils.PlatformUtils;

public class FellowImageView extends ImageView {

	private int imageCornerRadius;

	public FellowImageView(Context context) {
		super(context);
		imageCornerRadius = PlatformUtils.dip2px(getContext(), 4);
	}

	public FellowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageCornerRadius = PlatformUtils.dip2px(getContext(), 4);
	}

	public FellowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageCornerRadius = PlatformUtils.dip2px(getContext(), 4);
	}

	/**
	 * Sets a placeholder background, clears the current bitmap so a previous image does not stay
	 * visible, and crops to fill. The request, with its size, the radius and RoundMemCache, is
	 * then stored as an ImageAsyncCallback in the view's tag.
	 */
	public void loadRoundImage(String url, int resWidth, int resHeight) {
		ImageView imageView = this;
		imageView.setBackgroundResource(R.drawable.round_corner_rect_dddddd_bg);
		imageView.setImageBitmap(null);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setTag(new ImageAsyncCallback(imageView, url, resWidth, resHeight, imageCornerRadius,
				ImageCacheType.RoundMemCache));
	}

}
