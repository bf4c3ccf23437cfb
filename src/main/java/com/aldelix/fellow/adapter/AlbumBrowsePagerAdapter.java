package com.aldelix.fellow.adapter;

import android.content.Context;
import android.view.GestureDetector;

import java.util.ArrayList;

/**
 * Pages of the album browser: the picked folder's "file://" paths shown like any other image
 * list.
 */
public class AlbumBrowsePagerAdapter extends ImagePagerAdapter {

	public AlbumBrowsePagerAdapter(Context context, ArrayList<String> paths,
			GestureDetector.SimpleOnGestureListener gestureListener) {
		super(context, paths, gestureListener);
	}
}
