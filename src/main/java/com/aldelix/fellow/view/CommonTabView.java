package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab of a tab row, inflated from view_common_tab. Its title is the first text view of the
 * layout, or one of its own when the layout has none; the tab's selected state reaches it.
 */
public class CommonTabView extends LinearLayout {

	private TextView mTitle;

	public CommonTabView(Context context) {
		super(context);
	}

	public CommonTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getTitleView();
	}

	private TextView getTitleView() {
		if (mTitle == null) {
			for (int i = 0; i < getChildCount() && mTitle == null; i++) {
				View child = getChildAt(i);
				if (child instanceof TextView) {
					mTitle = (TextView) child;
				}
			}
			if (mTitle == null) {
				setGravity(Gravity.CENTER);
				mTitle = new TextView(getContext());
				mTitle.setGravity(Gravity.CENTER);
				addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
		return mTitle;
	}

	public void setTitle(String title) {
		getTitleView().setText(title);
	}

	public void setTitle(int titleRes) {
		getTitleView().setText(titleRes);
	}
}
