package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.util.DensityUtil;
import com.aldelix.fellow.image.CacheType;
import com.aldelix.fellow.image.ImageTag;

public class FellowImageView extends ImageView {

	private int imageCornerRadius;

	public FellowImageView(Context context) {
		super(context);
		imageCornerRadius = DensityUtil.dip2px(getContext(), 4);
	}

	public FellowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageCornerRadius = DensityUtil.dip2px(getContext(), 4);
	}

	public FellowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageCornerRadius = DensityUtil.dip2px(getContext(), 4);
	}

	public void loadRoundImage(String url, int resWidth, int resHeight) {
		ImageView imageView = this;
		imageView.setBackgroundResource(R.drawable.round_corner_rect_dddddd_bg);
		imageView.setImageBitmap(null);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setTag(new ImageTag(imageView, url, resWidth, resHeight, imageCornerRadius,
				CacheType.RoundMemCache));
	}

}
