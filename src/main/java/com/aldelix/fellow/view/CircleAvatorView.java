package com.aldelix.fellow.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.image.ImageCacheType;
import com.aldelix.fellow.utils.PlatformUtils;

@SuppressLint("RtlHardcoded")
public class CircleAvatorView extends FrameLayout {
	public static enum AvatorSize {
		AVATOR_SIZE_200, AVATOR_SIZE_112, AVATOR_SIZE_80, AVATOR_SIZE_48,
	}

	private ImageView avatorImage;
	private ImageView borderImage;
	private TextView notifyText;

	private int avatorSize;

	private final String simoSuffix = "!simo";

	private final String bigeSuffix = "!bige";

	public CircleAvatorView(Context context) {
		super(context);
		initViews();
	}

	public CircleAvatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CircleAvatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		avatorImage = new ImageView(getContext());
		borderImage = new ImageView(getContext());
		notifyText = new TextView(getContext());
		notifyText.setVisibility(View.GONE);
		notifyText.setGravity(Gravity.CENTER);
		addView(avatorImage);
		addView(borderImage);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.END | Gravity.TOP;
		notifyText.setLayoutParams(lp);
		addView(notifyText);
	}

	public void setAvator(AvatorSize avatorSize, String urlString) {
		setAvator(avatorSize, urlString, null);
	}

	public void setAvator(AvatorSize avatorSize, String urlString,
			OnClickListener listener) {
		applyAvator(avatorSize, urlString, -1, -1, false, listener);
	}

	public void setAvator(AvatorSize avatorSize, int avatorResId) {
		applyAvator(avatorSize, null, avatorResId, -1, false, null);
	}

	public void setAvator(AvatorSize avatorSize, int avatorResId,
			OnClickListener listener) {
		applyAvator(avatorSize, null, avatorResId, -1, false, listener);
	}

	public void setAvator(AvatorSize avatorSize, int avatorResId,
			int borderResId, OnClickListener listener) {
		applyAvator(avatorSize, null, avatorResId, borderResId, false, listener);
	}
	
	public void setAvatorWithOverlay(AvatorSize avatorSize, int avatorOverlayResId, OnClickListener listener){
		applyAvator(avatorSize, null, avatorOverlayResId, -1, true, listener);
	}

	private void applyAvator(AvatorSize avatorSize, String urlString,
			int avatorResId, int borderResId, boolean hasOverlay,
			OnClickListener listener) {
		String suffix = "";
		switch (avatorSize) {
		case AVATOR_SIZE_200: {
			this.avatorSize = 50 * 2;
			avatorImage
					.setBackgroundResource(R.drawable.shape_circle_without_border_200x200);
			int borderSize = PlatformUtils.dip2px(getContext(), this.avatorSize + 2);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					borderSize, borderSize);

			if (borderResId < 0)
				borderImage
						.setImageResource(R.drawable.shape_circle_with_white_border_no_bg_204x204);
			else
				borderImage.setImageResource(borderResId);
			lp.gravity = Gravity.CENTER;
			borderImage.setLayoutParams(lp);
			suffix = bigeSuffix;
			break;
		}
		case AVATOR_SIZE_112: {
			this.avatorSize = 28 * 2;
			avatorImage
					.setBackgroundResource(R.drawable.shape_circle_without_border_112x112);
			suffix = bigeSuffix;
			break;
		}
		case AVATOR_SIZE_80: {
			this.avatorSize = 20 * 2;
			avatorImage
					.setBackgroundResource(R.drawable.shape_circle_without_border_80x80);
			suffix = bigeSuffix;
			break;
		}
		case AVATOR_SIZE_48: {
			this.avatorSize = 12 * 2;
			avatorImage
					.setBackgroundResource(R.drawable.shape_circle_without_border_48x48);
			suffix = simoSuffix;
			break;
		}
		}

		if (listener != null)
			setOnClickListener(listener);

		this.avatorSize = PlatformUtils.dip2px(getContext(), this.avatorSize);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				this.avatorSize, this.avatorSize);
		lp.gravity = Gravity.CENTER;
		avatorImage.setLayoutParams(lp);
		// 设置头像图片
		if (!TextUtils.isEmpty(urlString)) {
			StringBuilder avatarUrl = new StringBuilder(urlString);
			if (URLUtil.isHttpUrl(avatarUrl.toString()))// 服务器头像, 有bige 和simo两种图片格式
				avatarUrl.append(suffix);

            avatorImage.setImageBitmap(null);
            avatorImage.setTag(new ImageAsyncCallback(avatorImage, avatarUrl.toString(), ImageCacheType.CircleMemCache));
		} else if (avatorResId > 0) {
			if (hasOverlay){
                avatorImage.setImageBitmap(null);
                avatorImage.setImageResource(avatorResId);
			}else{
                avatorImage.setImageBitmap(null);
                avatorImage.setImageResource(avatorResId);
			}
		}
	}

	public void setNotify(int notifyCount) {
		showNotifyCount(notifyCount, -1);
	}

	/**
	 * notifyCount: 该头像对象的未读数目
	 * colorResId: 可为空， 未读数目视图的背景颜色
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showNotifyCount(int notifyCount, int colorResId) {
		if (notifyCount > 0) {
			notifyText.setVisibility(View.VISIBLE);
			GradientDrawable drawable = (GradientDrawable) getResources()
					.getDrawable(R.drawable.shape_circle_notify_point_32x32);

			if (colorResId > 0) {
				drawable.mutate();
				drawable.setColor(getResources().getColor(colorResId));
			}
			notifyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			notifyText.setTextColor(getResources()
					.getColor(R.color.C_FFFFFF));
			notifyText.setText(notifyCount + "");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notifyText.setBackground(drawable);
			} else {
				notifyText.setBackgroundDrawable(drawable);
			}
		} else {
			notifyText.setVisibility(View.GONE);
		}
	}

	public void setAvatorWithSelector(int selectorResId) {
		avatorImage.setImageResource(selectorResId);
	}
}
