/*
 * Hands this FrameLayout's touch interception and touch handling to an optional listener, so
 * another object decides which gestures are taken from the children and consumed; with no listener
 * set it acts as a plain FrameLayout.
 */
package com.aldelix.fellow.view.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchCallbackLayout extends FrameLayout {
	private TouchEventListener listener;

	public void setTouchEventListener(TouchEventListener listener) {
		this.listener = listener;
	}


	public TouchCallbackLayout(Context context) {
		super(context);
	}

	public TouchCallbackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchCallbackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The listener's result replaces the default decision: returning true takes the rest of
		// the gesture away from the children and routes it to onTouchEvent.
		if (listener != null) return listener.onInterceptTouchEvent2(ev);
		else return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null) return listener.onTouchEvent2(event);
		else return super.onTouchEvent(event);
	}

	public interface TouchEventListener {
		boolean onInterceptTouchEvent2(MotionEvent ev);

		boolean onTouchEvent2(MotionEvent event);
	}
}
