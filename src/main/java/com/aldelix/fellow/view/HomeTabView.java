package com.aldelix.fellow.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tab of the home bar: an icon over a title, and a red badge with a count in the top right
 * corner. Its selected state reaches the icon and the title.
 */
public class HomeTabView extends FrameLayout {

	private final TextView mTitle;
	private final TextView mTip;

	public HomeTabView(Context context) {
		this(context, null);
	}

	public HomeTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextSize(12);
		mTitle.setCompoundDrawablePadding((int) (2 * density));
		addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		int size = (int) (16 * density);
		mTip = new TextView(context);
		mTip.setTextColor(Color.WHITE);
		mTip.setTextSize(10);
		mTip.setGravity(Gravity.CENTER);
		mTip.setMinWidth(size);
		GradientDrawable badge = new GradientDrawable();
		badge.setColor(Color.RED);
		badge.setCornerRadius(size / 2f);
		mTip.setBackgroundDrawable(badge);
		mTip.setVisibility(View.GONE);
		LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		tipParams.leftMargin = size;
		tipParams.topMargin = (int) (2 * density);
		addView(mTip, tipParams);
	}

	public void setTitle(int titleRes) {
		mTitle.setText(titleRes);
	}

	public void setIcon(int iconRes) {
		mTitle.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
	}

	/**
	 * Shows the count in the badge; 0 or less hides it.
	 */
	public void setTipCount(int count) {
		if (count > 0) {
			mTip.setText(count > 99 ? "99+" : String.valueOf(count));
			mTip.setVisibility(View.VISIBLE);
		} else {
			mTip.setVisibility(View.GONE);
		}
	}
}
