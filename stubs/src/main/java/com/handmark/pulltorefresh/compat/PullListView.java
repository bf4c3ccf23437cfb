// Stand-in for the pull-to-refresh list library, written from the app's calls: the list the app's layouts use.
package com.handmark.pulltorefresh.compat;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;

public class PullListView extends LoadingAdapterViewBaseWrap {
	public PullListView(Context context) {
		super(context, null);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
