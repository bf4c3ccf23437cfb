package com.aldelix.fellow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text with a dark outline, so that it stays readable over a picture. The outline is a second
 * text view with the same text, drawn as a stroke behind this one; setBorderSize gives its text
 * size in sp and should match the size set on this view.
 */
public class StrokeTextView extends TextView {

	private final TextView mBorderText;

	public StrokeTextView(Context context) {
		this(context, null);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderText = new TextView(context, attrs);
		TextPaint paint = mBorderText.getPaint();
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setStyle(Paint.Style.STROKE);
		mBorderText.setTextColor(Color.DKGRAY);
		mBorderText.setGravity(getGravity());
	}

	public void setBorderSize(int sizeSp) {
		mBorderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		requestLayout();
		invalidate();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		mBorderText.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence text = getText();
		if (text == null || !text.equals(mBorderText.getText())) {
			mBorderText.setText(text);
		}
		mBorderText.setGravity(getGravity());
		mBorderText.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mBorderText.layout(0, 0, right - left, bottom - top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mBorderText.draw(canvas);
		super.onDraw(canvas);
	}
}
