/*
 * Subclasses supply the dot count and the two drawables; onMeasure sizes the view to the dot row
 * plus padding, and onDraw recomputes the same width to centre the row and draws the highlight at
 * mCurrentItem.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots: getCount() dots drawn with getIndicator(), the current one with
 * getHighlight(), centred and spaced by half a dot's width.
 */
public abstract class BaseIndicator extends View {

	private int mCurrentItem;

	public BaseIndicator(Context context) {
		super(context);
	}

	public BaseIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract int getCount();

	public abstract Drawable getIndicator();

	public abstract Drawable getHighlight();

	/**
	 * No range check: an index outside 0 to count - 1 leaves every dot unhighlighted.
	 */
	public void setCurrentItem(int item) {
		mCurrentItem = item;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable dot = getIndicator();
		int width = 0;
		int height = 0;
		if (dot != null && getCount() > 0) {
			// Dots plus half-dot gaps: 3 dots 10 pixels wide give 30 + 5 * 2 = 40 pixels.
			width = dot.getIntrinsicWidth() * getCount() + dot.getIntrinsicWidth() / 2 * (getCount() - 1);
			height = dot.getIntrinsicHeight();
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable dot = getIndicator();
		Drawable highlight = getHighlight();
		int count = getCount();
		if (dot == null || highlight == null || count <= 0) {
			return;
		}
		// The step is one dot plus one gap, so a 10-pixel dot gives 15.
		int step = dot.getIntrinsicWidth() * 3 / 2;
		int total = dot.getIntrinsicWidth() * count + dot.getIntrinsicWidth() / 2 * (count - 1);
		int left = (getWidth() - total) / 2;
		int top = (getHeight() - dot.getIntrinsicHeight()) / 2;
		for (int i = 0; i < count; i++) {
			Drawable d = i == mCurrentItem ? highlight : dot;
			canvas.save();
			// Translating moves the drawing origin for each dot, and the save and restore undo it
			// before the next dot.
			canvas.translate(left + i * step, top);
			d.draw(canvas);
			canvas.restore();
		}
	}
}
