package com.aldelix.fellow.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages wrap around. With n > 1 real pages the pager holds n + 2 positions:
 * position 0 shows the last page and position n + 1 the first, and when a scroll comes to rest on
 * either end the pager moves without animation to the real copy. The adapter is asked for pager
 * positions and maps them itself with toRealPosition, so each position has its own page.
 * getAdapter, getCurrentItem, setCurrentItem and the page change listeners use real positions.
 */
public class LoopViewPager extends ViewPager {

	private PagerAdapter mRealAdapter;
	private OnPageChangeListener mOuterListener;

	private final DataSetObserver mRealObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			PagerAdapter wrapper = LoopViewPager.super.getAdapter();
			if (wrapper != null) {
				wrapper.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Maps a pager position to the real page: 0 to count - 1, 1 to 0, count + 1 to 0.
	 */
	public static int toRealPosition(int position, int count) {
		if (count <= 1) {
			return 0;
		}
		position = position - 1;
		if (position < 0) {
			position += count;
		} else {
			position = position % count;
		}
		return position;
	}

	public LoopViewPager(Context context) {
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnPageChangeListener(mInnerListener);
	}

	private boolean isLooping() {
		return mRealAdapter != null && mRealAdapter.getCount() > 1;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (mRealAdapter != null) {
			mRealAdapter.unregisterDataSetObserver(mRealObserver);
		}
		mRealAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mRealObserver);
		}
		super.setAdapter(adapter == null ? null : new LoopAdapter());
		if (isLooping()) {
			super.setCurrentItem(1, false);
		}
	}

	@Override
	public PagerAdapter getAdapter() {
		return mRealAdapter;
	}

	@Override
	public int getCurrentItem() {
		return mRealAdapter == null ? 0 : toRealPosition(super.getCurrentItem(), mRealAdapter.getCount());
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(isLooping() ? item + 1 : item, smoothScroll);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOuterListener = listener;
	}

	private final OnPageChangeListener mInnerListener = new OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mOuterListener != null && mRealAdapter != null) {
				int real = toRealPosition(position, mRealAdapter.getCount());
				// Past the last real page the fill would run off the end: report it at rest there.
				if (isLooping() && real == mRealAdapter.getCount() - 1 && positionOffset > 0) {
					positionOffset = 0;
					positionOffsetPixels = 0;
				}
				mOuterListener.onPageScrolled(real, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (mOuterListener != null && mRealAdapter != null) {
				mOuterListener.onPageSelected(toRealPosition(position, mRealAdapter.getCount()));
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == SCROLL_STATE_IDLE && isLooping()) {
				int count = mRealAdapter.getCount();
				int position = LoopViewPager.super.getCurrentItem();
				if (position == 0) {
					LoopViewPager.super.setCurrentItem(count, false);
				} else if (position == count + 1) {
					LoopViewPager.super.setCurrentItem(1, false);
				}
			}
			if (mOuterListener != null) {
				mOuterListener.onPageScrollStateChanged(state);
			}
		}
	};

	/**
	 * Hands every call to the real adapter with the pager position; only the count differs.
	 */
	private class LoopAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			int count = mRealAdapter.getCount();
			return count > 1 ? count + 2 : count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return mRealAdapter.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mRealAdapter.destroyItem(container, position, object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			mRealAdapter.setPrimaryItem(container, position, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mRealAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mRealAdapter.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mRealAdapter.isViewFromObject(view, object);
		}

		@Override
		public Parcelable saveState() {
			return mRealAdapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			mRealAdapter.restoreState(state, loader);
		}

		@Override
		public int getItemPosition(Object object) {
			return mRealAdapter.getItemPosition(object);
		}
	}
}
