package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bottom tab bar of the home screen.
 */
public class HomeNavigationBar extends AbstractNavigationBar {

	public HomeNavigationBar(Context context) {
		super(context);
	}

	public HomeNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds a tab with a title and an icon whose selected state shows the current tab.
	 */
	public HomeTabView addTab(int index, int titleRes, int iconSelectorRes) {
		HomeTabView tab = new HomeTabView(getContext());
		tab.setTitle(titleRes);
		tab.setIcon(iconSelectorRes);
		addTabView(index, tab);
		return tab;
	}
}
