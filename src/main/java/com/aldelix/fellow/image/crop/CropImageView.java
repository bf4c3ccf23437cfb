package com.aldelix.fellow.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture to crop, fitted to the view, with the crop frame over it and the rest dimmed.
 * A square frame starts at four fifths of the shorter side; dragging inside moves it, dragging
 * its lower right corner resizes it, always within the picture. Without square the frame is the
 * whole picture.
 */
public class CropImageView extends View {

	private static final float MIN_SIDE_DP = 48;
	private static final float CORNER_DP = 32;

	private Bitmap mBitmap;
	private boolean mSquare = true;
	private final RectF mImageRect = new RectF();
	private final RectF mFrame = new RectF();
	private final Paint mDimPaint = new Paint();
	private final Paint mBorderPaint = new Paint();
	private float mDensity;
	private float mLastX;
	private float mLastY;
	private boolean mResizing;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mDimPaint.setColor(Color.argb(160, 0, 0, 0));
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * mDensity);
	}

	public void setImage(Bitmap bitmap, boolean square) {
		mBitmap = bitmap;
		mSquare = square;
		layoutFrame();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutFrame();
	}

	private void layoutFrame() {
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		float w = mBitmap.getWidth() * scale;
		float h = mBitmap.getHeight() * scale;
		mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		if (mSquare) {
			float side = Math.min(w, h) * 0.8f;
			mFrame.set(mImageRect.centerX() - side / 2, mImageRect.centerY() - side / 2,
					mImageRect.centerX() + side / 2, mImageRect.centerY() + side / 2);
		} else {
			mFrame.set(mImageRect);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, null, mImageRect, null);
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mDimPaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mDimPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mDimPaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mDimPaint);
		canvas.drawRect(mFrame, mBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null || !mSquare) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float corner = CORNER_DP * mDensity;
			mResizing = Math.abs(x - mFrame.right) < corner && Math.abs(y - mFrame.bottom) < corner;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX;
			float dy = y - mLastY;
			if (mResizing) {
				float maxSide = Math.min(mImageRect.right - mFrame.left, mImageRect.bottom - mFrame.top);
				float side = Math.max(MIN_SIDE_DP * mDensity, Math.min(maxSide, mFrame.width() + Math.max(dx, dy)));
				mFrame.right = mFrame.left + side;
				mFrame.bottom = mFrame.top + side;
			} else {
				dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, dx));
				dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, dy));
				mFrame.offset(dx, dy);
			}
			invalidate();
			break;
		}
		mLastX = x;
		mLastY = y;
		return true;
	}

	/**
	 * The frame in the bitmap's own pixels.
	 */
	public Rect getCropRect() {
		float scale = mImageRect.width() / mBitmap.getWidth();
		int left = Math.max(0, Math.round((mFrame.left - mImageRect.left) / scale));
		int top = Math.max(0, Math.round((mFrame.top - mImageRect.top) / scale));
		int right = Math.min(mBitmap.getWidth(), left + Math.max(1, Math.round(mFrame.width() / scale)));
		int bottom = Math.min(mBitmap.getHeight(), top + Math.max(1, Math.round(mFrame.height() / scale)));
		if (mSquare) {
			int side = Math.min(right - left, bottom - top);
			right = left + side;
			bottom = top + side;
		}
		return new Rect(left, top, right, bottom);
	}
}
