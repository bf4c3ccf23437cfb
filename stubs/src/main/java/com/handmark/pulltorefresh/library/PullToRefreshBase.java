// Stand-in for the pull-to-refresh list library, written from the app's calls: a view wrapped for pulling.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** Which ends of the view may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END
	}

	private final T mRefreshableView;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	/** A pull only matters to a refresh listener; the app sets none, so no mode starts anything. */
	public void setMode(Mode mode) {
	}
}
