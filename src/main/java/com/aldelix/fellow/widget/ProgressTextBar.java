package com.aldelix.fellow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button with a progress bar behind its text: the part progress / max of its width is
 * filled, so a count down to the next send shows as the bar fills up.
 */
public class ProgressTextBar extends TextView {

	private final Paint mPaint = new Paint();
	private int mMax = 100;
	private int mProgress;

	public ProgressTextBar(Context context) {
		this(context, null);
	}

	public ProgressTextBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.argb(0x40, 0xFF, 0x60, 0x00));
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	public int getMax() {
		return mMax;
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(mMax, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMax > 0 && mProgress < mMax) {
			canvas.drawRect(0, 0, getWidth() * (float) mProgress / mMax, getHeight(), mPaint);
		}
		super.onDraw(canvas);
	}
}
