/*
 * Children are measured as squares sized from the available width and laid out in slots that skip
 * GONE children. A press records mDownIndex, then mStartDrag runs after the long press timeout to
 * lift the cell into mDragIndex; moves shift that child by translation, and release either calls
 * drop() to reorder the children or reports a tap. mDownIndex, mDragIndex and mMoved are shared
 * between onTouchEvent, mStartDrag and drop, and each gesture resets them.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * A grid of square cells, four to a row, whose children can be reordered: a long press lifts a
 * cell, it follows the finger, and dropping it over another cell moves it there and tells the
 * rearrange listener. A tap on a cell tells the item click listener. Clickable children (such as
 * an "add" button) take their own clicks and are neither dragged nor passed over.
 */
public class DraggableGridView extends ViewGroup {

	public interface OnRearrangeListener {
		void onRearrange(int oldIndex, int newIndex);
	}

	private static final int COLUMNS = 4;

	private OnRearrangeListener mRearrangeListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private int mCellSize;
	private int mPadding;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownIndex = -1;
	private int mDragIndex = -1;
	private boolean mMoved;

	public DraggableGridView(Context context) {
		this(context, null);
	}

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Five dp of spacing, truncated to whole pixels, used around and between cells.
		mPadding = (int) (5 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Drawing order is enabled so getChildDrawingOrder can draw the lifted cell on top.
		setChildrenDrawingOrderEnabled(true);
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		mRearrangeListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Four cells and five gaps share the width: 400 pixels with 10-pixel padding gives (400 -
		// 50) / 4 = 87.
		mCellSize = Math.max(0, (width - mPadding * (COLUMNS + 1)) / COLUMNS);
		int cellSpec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
		int visible = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(cellSpec, cellSpec);
				visible++;
			}
		}
		// Rounds up: 5 visible children give (5 + 3) / 4 = 2 rows, and a height of 2 * 87 + 3 * 10
		// = 204.
		int rows = (visible + COLUMNS - 1) / COLUMNS;
		int height = rows * mCellSize + (rows + 1) * mPadding;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int slot = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The slot counts only visible children, so a GONE child leaves no hole; slot 5 lands
			// at column 1, row 1.
			int left = mPadding + (slot % COLUMNS) * (mCellSize + mPadding);
			int top = mPadding + (slot / COLUMNS) * (mCellSize + mPadding);
			child.layout(left, top, left + mCellSize, top + mCellSize);
			slot++;
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// The lifted cell is drawn last, over the others.
		if (mDragIndex < 0 || mDragIndex >= childCount) {
			return i;
		}
		// With 4 children and cell 1 lifted, positions 0 to 3 draw children 0, 2, 3 and then 1.
		if (i == childCount - 1) {
			return mDragIndex;
		}
		return i >= mDragIndex ? i + 1 : i;
	}

	/**
	 * @return the index of the child under the point, or -1
	 */
	private int indexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The lifted child is skipped, so during a drop the hit test finds the cell under the
			// finger, not the dragged one.
			if (child.getVisibility() != GONE && i != mDragIndex && x >= child.getLeft()
					&& x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	private final Runnable mStartDrag = new Runnable() {
		@Override
		public void run() {
			// A drag starts only if the press hit a cell, the finger has not moved past the slop,
			// and the cell does not handle its own clicks.
			if (mDownIndex >= 0 && !mMoved && !getChildAt(mDownIndex).isClickable()) {
				mDragIndex = mDownIndex;
				// Stops a scrolling parent from taking the gesture while a cell is dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
				invalidate();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = x;
				mDownY = y;
				mMoved = false;
				mDownIndex = indexAt(x, y);
				// Returning true on down keeps the rest of the gesture coming to this view.
				postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
				return true;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
					// Once set, mMoved stays true for the whole gesture, ruling out both the tap
					// and a late drag start.
					mMoved = true;
				}
				if (mDragIndex >= 0) {
					View child = getChildAt(mDragIndex);
					// The offset is measured from the down point, so the cell moves with the
					// finger while its layout slot stays put.
					child.setTranslationX(x - mDownX);
					child.setTranslationY(y - mDownY);
				}
				return true;
			case MotionEvent.ACTION_UP:
				// Removing the pending start keeps a release before the long press timeout from
				// lifting the cell afterwards.
				removeCallbacks(mStartDrag);
				if (mDragIndex >= 0) {
					drop(x, y);
				} else if (!mMoved && mDownIndex >= 0 && mDownIndex == indexAt(x, y)
						&& mItemClickListener != null) {
					// The click is reported only when the release lands on the pressed cell; there
					// is no adapter, so the parent is null and the id repeats the index.
					mItemClickListener.onItemClick(null, getChildAt(mDownIndex), mDownIndex, mDownIndex);
				}
				mDownIndex = -1;
				return true;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mStartDrag);
				if (mDragIndex >= 0) {
					// The point (-1, -1) lies outside every child, so the cell returns to its slot
					// without reordering.
					drop(-1, -1);
				}
				mDownIndex = -1;
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void drop(float x, float y) {
		int oldIndex = mDragIndex;
		View child = getChildAt(oldIndex);
		child.setTranslationX(0);
		child.setTranslationY(0);
		// The drag index is cleared before the hit test, so dropping over the cell's own slot
		// finds oldIndex and changes nothing.
		mDragIndex = -1;
		int newIndex = indexAt(x, y);
		if (newIndex >= 0 && newIndex != oldIndex && !getChildAt(newIndex).isClickable()) {
			// Child indices count GONE children too: moving index 1 to 3 removes it, shifts
			// children 2 and 3 down by one, and reinserts it at 3.
			removeViewAt(oldIndex);
			addView(child, newIndex);
			if (mRearrangeListener != null) {
				mRearrangeListener.onRearrange(oldIndex, newIndex);
			}
		}
		// Redraws in normal order now that no cell is lifted.
		invalidate();
	}
}
