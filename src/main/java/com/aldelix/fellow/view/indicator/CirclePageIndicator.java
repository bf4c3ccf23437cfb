/*
 * Draws a row of page dots for a bound ViewPager. setViewPager installs this view as the pager's
 * page change listener, and each callback updates the dot state and is then forwarded to the
 * listener given through setOnPageChangeListener. onPageScrolled tracks the scrolled page and its
 * fraction, while onPageSelected and setCurrentItem track the snapped page, and onDraw reads
 * whichever one the snap flag picks. setViewPager must be called before setCurrentItem, which
 * throws while no pager is bound.
 */
package com.aldelix.fellow.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circles, one per page of a ViewPager: unselected pages filled with the page colour, the current
 * page with the fill colour, each with an optional stroke. With snap on, the fill jumps when a page
 * is selected; otherwise it follows the scroll.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private boolean mSnap;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Page at the left of the current scroll; together with mPageOffset it places the fill when
	 * snap is off.
	 */
	private int mCurrentPage;
	/**
	 * Changes only on selection, binding or setCurrentItem, so with snap on the fill stays put
	 * while a drag is in progress.
	 */
	private int mSnapPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(Color.LTGRAY);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(Color.GRAY);
		mPaintStroke.setStrokeWidth(getResources().getDisplayMetrics().density);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.WHITE);
	}

	public void setSnap(boolean snap) {
		mSnap = snap;
		invalidate();
	}

	public void setRadius(float radius) {
		mRadius = radius;
		requestLayout();
		invalidate();
	}

	public void setPageColor(int color) {
		mPaintPage.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		mPaintFill.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		mPaintStroke.setStrokeWidth(width);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again returns early, so the current page is not reset.
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// Takes the pager's listener slot, so any other code that needs page events must register
		// through setOnPageChangeListener here to have them forwarded.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mSnapPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		// Both page fields are set at once, so the fill moves before the pager reports the scroll.
		mCurrentPage = mSnapPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = mSnapPage = position;
		mPageOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Returns 0 until a pager with an adapter is bound, and onDraw then draws nothing.
	 */
	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		float stroke = mPaintStroke.getStrokeWidth();
		// Each dot is 2 * radius wide with a one-radius gap between dots; with 3 dots, radius 3,
		// stroke 1 and no padding, the width is (int)(18 + 6 + 2 + 1) = 27 and the height is 6 + 2
		// + 1 = 9.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ (count - 1) * mRadius + 2 * stroke + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2 * stroke + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Centres lie one diameter plus one radius gap apart. left centres the row in the padded
		// width and adds one radius to reach the first centre; for example, with width 40, 3 dots
		// and radius 3, total is 24, left is 11, and the centres are 11, 20 and 29.
		float step = 3 * mRadius;
		float total = count * 2 * mRadius + (count - 1) * mRadius;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		boolean stroke = mPaintStroke.getStrokeWidth() > 0;
		for (int i = 0; i < count; i++) {
			float cx = left + i * step;
			canvas.drawCircle(cx, cy, mRadius, mPaintPage);
			if (stroke) {
				canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
			}
		}
		// Clamping keeps the fill on a real dot: page 2 of 3 with an offset of 0.5 gives 2.5,
		// which is drawn at 2.
		float current = mSnap ? mSnapPage : mCurrentPage + mPageOffset;
		current = Math.max(0, Math.min(count - 1, current));
		canvas.drawCircle(left + current * step, cy, mRadius, mPaintFill);
	}
}
