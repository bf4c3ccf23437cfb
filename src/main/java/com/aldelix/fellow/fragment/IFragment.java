package com.aldelix.fellow.fragment;

/**
 * Fragment shown as a page should implement this interface.
 */
public interface IFragment {

	/**
	 * Callback when the current page is selected.
	 */
	void onPageSelected();
	
	/**
	 * Callback when the current page is selected again.
	 */
	void onPageReselected();
	
	/**
	 * Callback when the current tab is double tapped.
	 */
	void onTabDoubleTap();
}
