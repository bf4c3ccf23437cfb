/*
 * Extends ListView to report a long vertical drag that starts from the top or bottom of the list,
 * calling a listener once the finger lifts. Both touch callbacks record the raw Y of ACTION_DOWN
 * in mLastY and measure later moves against it. onInterceptTouchEvent takes the gesture away from
 * child rows once it passes 120 pixels. onTouchEvent then updates mCurrentSTATE on each move and
 * reads it on ACTION_UP.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomListView extends ListView {

	private final int STATE_NORMAL = 0;
	private final int STATE_PULL_TO_UP_LOADING = 1;
	private final int STATE_PULL_TO_DOWN_LOADING = 2;

	private int mCurrentSTATE = -1;
	private int mLastY;
	
	private final int mTouchSlop = 120;

	private OnLoadingListener mOnLoadingListener;
	
	public interface OnLoadingListener {
		public void onUpLoading();
		public void onDownLoading();
	}

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = (int)ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final int mDistanceY = (int)ev.getRawY() - mLastY;
			// For example, down at 300 and move to 430 gives 130 > 120, so the list claims the
			// rest of the gesture from its rows.
			if(Math.abs(mDistanceY) > mTouchSlop){
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = (int)ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final int mDistanceY = (int)ev.getRawY() - mLastY;
			// The state is recomputed on every move, so only the last move's position counts;
			// dragging down past 120 px with the first item showing selects up-loading.
			if(getFirstVisiblePosition() == 0 && mDistanceY > mTouchSlop && getScrollY() == 0){
				mCurrentSTATE = STATE_PULL_TO_UP_LOADING;
			}else if(getLastVisiblePosition() == getCount()-1 && mDistanceY < -mTouchSlop && getScrollY() == 0){
				mCurrentSTATE = STATE_PULL_TO_DOWN_LOADING;
			}else{
				mCurrentSTATE = STATE_NORMAL;
			}
			break;
		case MotionEvent.ACTION_UP:
			// mOnLoadingListener must be set before a qualifying drag ends.
			if(mCurrentSTATE == STATE_PULL_TO_UP_LOADING){
				mOnLoadingListener.onUpLoading();
			}else if(mCurrentSTATE == STATE_PULL_TO_DOWN_LOADING){
				mOnLoadingListener.onDownLoading();
			}
			// Reset so the next gesture starts in the normal state.
			mCurrentSTATE = STATE_NORMAL;
		}
		// Each event still reaches ListView, so ordinary scrolling and clicks keep working
		// alongside the pull detection.
		return super.onTouchEvent(ev);
	}

	public void setOnLoadingListener(OnLoadingListener listener){
		this.mOnLoadingListener = listener;
	}
	
	
}
