package com.aldelix.fellow.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so that only code (a tab bar) changes the page.
 */
public class CustomViewPager extends ViewPager {

	private boolean mAllowedScrolling = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAllowedScrolling(boolean allowed) {
		mAllowedScrolling = allowed;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mAllowedScrolling && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mAllowedScrolling && super.onTouchEvent(ev);
	}
}
