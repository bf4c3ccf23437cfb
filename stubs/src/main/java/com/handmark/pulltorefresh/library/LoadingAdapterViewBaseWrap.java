// Stand-in for the pull-to-refresh list library, written from the app's calls: a list that loads its first
// page, more pages when its end shows, and a fresh first page when pulled down from its top.
// The ListView inside has one header row of its own (the spinner for a load or refresh), so
// the app's rows start at position 1; a footer row holds the spinner for loading more.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

public abstract class LoadingAdapterViewBaseWrap extends LinearLayout {
	public interface OnLoadingListener {
		void onRefreshing();

		void onLoading();

		void onLoadingMore();
	}

	private static final int PULL_DISTANCE_DP = 64;

	private final ListView mListView;
	private final ProgressBar mHeaderProgress;
	private final ProgressBar mFooterProgress;
	private OnLoadingListener mListener;
	private boolean mPullEnabled = true;
	private boolean mLoadingMoreEnabled = true;
	private boolean mHasMore;
	private boolean mBusy;
	private float mPullStartY = -1;

	public LoadingAdapterViewBaseWrap(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mListView = new ListView(context);
		mHeaderProgress = new ProgressBar(context);
		mFooterProgress = new ProgressBar(context);
		mListView.addHeaderView(row(mHeaderProgress), null, false);
		mListView.addFooterView(row(mFooterProgress), null, false);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0) {
					loadMore();
				}
			}
		});
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private LinearLayout row(ProgressBar progress) {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER);
		progress.setVisibility(GONE);
		row.addView(progress);
		return row;
	}

	public ListView getRefreshableView() {
		return mListView;
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		mListView.setOnItemLongClickListener(listener);
	}

	/** There are no pull indicators beside the list, only the spinners in its rows. */
	public void setShowIndicator(boolean show) {
	}

	public void setOnLoadingListener(OnLoadingListener listener) {
		mListener = listener;
	}

	public void disablePullToRefresh() {
		mPullEnabled = false;
	}

	public void disableLoadingMore() {
		mLoadingMoreEnabled = false;
	}

	/** The first load. */
	public void load() {
		if (mBusy) {
			return;
		}
		mBusy = true;
		mHeaderProgress.setVisibility(VISIBLE);
		if (mListener != null) {
			mListener.onLoading();
		}
	}

	private void refresh() {
		if (mBusy || !mPullEnabled) {
			return;
		}
		mBusy = true;
		mHeaderProgress.setVisibility(VISIBLE);
		if (mListener != null) {
			mListener.onRefreshing();
		}
	}

	private void loadMore() {
		if (mBusy || !mHasMore || !mLoadingMoreEnabled) {
			return;
		}
		mBusy = true;
		mFooterProgress.setVisibility(VISIBLE);
		if (mListener != null) {
			mListener.onLoadingMore();
		}
	}

	/** A load ended; more pages follow only when hasMore. */
	public void onLoadingComplete(boolean hasMore) {
		mHasMore = hasMore;
		done();
	}

	public void onLoadingComplete() {
		onLoadingComplete(false);
	}

	public void onRefreshComplete() {
		done();
	}

	/** The list has nothing to show, and there is nothing more to load. */
	public void onNoContent() {
		mHasMore = false;
		done();
	}

	private void done() {
		mBusy = false;
		mHeaderProgress.setVisibility(GONE);
		mFooterProgress.setVisibility(GONE);
	}

	/** A pull down of PULL_DISTANCE_DP or more that starts with the list at its top refreshes it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (mPullStartY < 0 && atTop()) {
				mPullStartY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPullStartY >= 0 && event.getY() - mPullStartY >= PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				refresh();
			}
			mPullStartY = -1;
			break;
		default:
			mPullStartY = -1;
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean atTop() {
		if (mListView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = mListView.getChildAt(0);
		return first == null || first.getTop() >= mListView.getPaddingTop();
	}
}
