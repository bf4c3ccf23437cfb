package com.aldelix.fellow.fragment;

/**
 * Lets a fragment register itself as the currently selected BackHandleFragment.
 */
public interface BackHandleInterface {

    public void setSelectedFragment(BackHandleFragment backHandleFragment);
}
