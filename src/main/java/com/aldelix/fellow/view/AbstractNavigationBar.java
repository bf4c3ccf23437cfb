package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A horizontal bar of equally wide tabs, one of them selected. Tapping another tab selects it;
 * tapping the selected tab reports a reselect, and a second tap within the double tap time also
 * reports a double tap.
 */
public abstract class AbstractNavigationBar extends LinearLayout {

	public interface ITabSelectedListener {
		void onTabSelected(int index, View tabView);
	}

	public interface ITabReselectedListener {
		void onTabReselected(int index, View tabView);
	}

	public interface ITabDoubleTapListener {
		void onTabDoubleTap(int index);
	}

	private final ArrayList<View> mTabs = new ArrayList<View>();
	private int mCurrentIndex = -1;
	private long mLastTapTime;
	private int mLastTapIndex = -1;
	private ITabSelectedListener mTabSelectedListener;
	private ITabReselectedListener mTabReselectedListener;
	private ITabDoubleTapListener mTabDoubleTapListener;

	public AbstractNavigationBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public AbstractNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Puts a tab view at the given index of the bar.
	 */
	protected void addTabView(int index, View tabView) {
		index = Math.max(0, Math.min(index, mTabs.size()));
		tabView.setOnClickListener(mOnTabClick);
		mTabs.add(index, tabView);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		addView(tabView, index, lp);
	}

	/**
	 * Selects the tab and tells the selected listener; selecting the current tab again tells the
	 * reselected listener.
	 */
	public void setCurrentTab(int index) {
		if (index < 0 || index >= mTabs.size()) {
			return;
		}
		View tab = mTabs.get(index);
		if (index == mCurrentIndex) {
			if (mTabReselectedListener != null) {
				mTabReselectedListener.onTabReselected(index, tab);
			}
			return;
		}
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setSelected(i == index);
		}
		mCurrentIndex = index;
		if (mTabSelectedListener != null) {
			mTabSelectedListener.onTabSelected(index, tab);
		}
	}

	public void setTabSelectedListener(ITabSelectedListener listener) {
		mTabSelectedListener = listener;
	}

	public void setTabReselectedListener(ITabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	public void setTabDoubleTapListener(ITabDoubleTapListener listener) {
		mTabDoubleTapListener = listener;
	}

	private final OnClickListener mOnTabClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = mTabs.indexOf(v);
			long now = System.currentTimeMillis();
			boolean doubleTap = index == mLastTapIndex
					&& now - mLastTapTime <= ViewConfiguration.getDoubleTapTimeout();
			mLastTapIndex = index;
			mLastTapTime = doubleTap ? 0 : now;
			setCurrentTab(index);
			if (doubleTap && mTabDoubleTapListener != null) {
				mTabDoubleTapListener.onTabDoubleTap(index);
			}
		}
	};
}
