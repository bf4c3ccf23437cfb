package com.aldelix.fellow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter column beside an index list. Touching or sliding over a letter reports its position
 * in LETTERS, which is also the index of its bucket in IndexViewUtils.getCharIndex.
 */
public class IndexSideBar extends View {

	/**
	 * The index letters: a to z without i, o, u and v, which begin no pinyin syllable.
	 */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
			"P", "Q", "R", "S", "T", "W", "X", "Y", "Z" };

	public interface OnSideBarItemClickListener {
		void onItemClick(int position);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSideBarItemClickListener mListener;
	private int mChoose = -1;

	public IndexSideBar(Context context) {
		this(context, null);
	}

	public IndexSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnSideBarItemClickListener(OnSideBarItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setFakeBoldText(i == mChoose);
			float y = cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			invalidate();
			return true;
		}
		if (getHeight() <= 0) {
			return true;
		}
		int position = (int) (event.getY() / getHeight() * LETTERS.length);
		position = Math.max(0, Math.min(LETTERS.length - 1, position));
		if (position != mChoose) {
			mChoose = position;
			invalidate();
			if (mListener != null) {
				mListener.onItemClick(position);
			}
		}
		return true;
	}
}
