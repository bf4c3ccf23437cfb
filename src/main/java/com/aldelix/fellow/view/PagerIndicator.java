/*
 * Supplies BaseIndicator with a page count and two drawables, one for normal dots and one for the
 * highlighted dot, through the overridden getters. The two-argument constructor reads the
 * drawables from XML attributes. The one-argument constructor leaves them null until
 * setIndicatorResources is called. clearDrawables nulls both.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.aldelix.fellow.R;

public class PagerIndicator extends BaseIndicator {
	private int count;
	private Drawable indicatorDrawable, highlightDrawable;

	public PagerIndicator(Context context) {
		super(context);
	}

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PagerIndicator, 0, 0);
		try {
			indicatorDrawable = t.getDrawable(R.styleable.PagerIndicator_indicator);
			highlightDrawable = t.getDrawable(R.styleable.PagerIndicator_indicatorHighlight);
			// A Drawable draws inside its bounds, which start empty, so each one is sized to its
			// intrinsic width and height.
			indicatorDrawable.setBounds(0, 0, indicatorDrawable.getIntrinsicWidth(),
					indicatorDrawable.getIntrinsicHeight());
			highlightDrawable.setBounds(0, 0, highlightDrawable.getIntrinsicWidth(),
					highlightDrawable.getIntrinsicHeight());
		} finally {
			// The TypedArray is recycled in finally, so it is released even if reading a drawable
			// throws.
			t.recycle();
		}
	}

	/**
	 * Unlike setIndicatorResources, this setter does not call invalidate, so the new count appears
	 * on the next redraw.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setIndicatorResources(int indicatorResId, int highlightResId) {
		indicatorDrawable = getResources().getDrawable(indicatorResId);
		indicatorDrawable.setBounds(0, 0, indicatorDrawable.getIntrinsicWidth(), indicatorDrawable.getIntrinsicHeight());
		highlightDrawable = getResources().getDrawable(highlightResId);
		highlightDrawable.setBounds(0, 0, highlightDrawable.getIntrinsicWidth(), highlightDrawable.getIntrinsicHeight());
		// Requests a redraw so the new drawables show at once.
		invalidate();
	}

	@Override
	public Drawable getIndicator() {
		return indicatorDrawable;
	}

	@Override
	public Drawable getHighlight() {
		return highlightDrawable;
	}

	public void clearDrawables() {
		this.indicatorDrawable = null;
		this.highlightDrawable = null;
	}
}
