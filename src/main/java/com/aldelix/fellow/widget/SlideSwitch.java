/*
 * Draws a two-state switch whose state lives in a single flag. A click inverts the flag through
 * setCheck and then reports the new state to the one registered listener. setCheck called directly
 * only stores the state and schedules a redraw, which onDraw reads.
 */
package com.aldelix.fellow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, green when on and grey when off, with the knob at the
 * matching end. A tap flips it and tells the listener; setCheck changes it without telling.
 */
public class SlideSwitch extends View {

	public interface OnChangedListener {
		void OnChanged(View v, boolean checkState);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mChecked;
	private OnChangedListener mListener;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setCheck runs before the listener, so the listener already receives the flipped
				// state.
				setCheck(!mChecked);
				if (mListener != null) {
					mListener.OnChanged(SlideSwitch.this, mChecked);
				}
			}
		});
	}

	public void setCheck(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52 by 30 dp, for example 156 by 90 px at density 3, but resolveSize lets an
		// exact or smaller parent spec win.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight();
		float w = getWidth();
		// Half the height makes the track ends semicircles and is the knob centre's distance from
		// either end.
		float radius = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mChecked ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob is 2 dp smaller than the end radius, leaving a coloured rim; at 90 px high and
		// density 3 this is 45 - 6 = 39 px.
		float knob = radius - 2 * getResources().getDisplayMetrics().density;
		canvas.drawCircle(mChecked ? w - radius : radius, radius, knob, mPaint);
	}
}
