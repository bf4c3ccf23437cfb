package com.aldelix.fellow.view.indicator;

/**
 * Paired with a PagerAdapter, whose getCount() satisfies the second method.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
