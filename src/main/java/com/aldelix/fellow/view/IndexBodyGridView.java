package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of one emoji page; it is as tall as all its rows, so the whole page shows without scrolling.
 */
public class IndexBodyGridView extends GridView {

	public IndexBodyGridView(Context context) {
		super(context);
	}

	public IndexBodyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexBodyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
