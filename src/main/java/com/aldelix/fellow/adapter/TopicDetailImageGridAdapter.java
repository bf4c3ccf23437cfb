package com.aldelix.fellow.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Image grid of a topic: the same square thumbnails as the profile album.
 */
public class TopicDetailImageGridAdapter extends UserInfoImageGridAdapter {

	public TopicDetailImageGridAdapter(Context context, ArrayList<String> imgUris) {
		super(context);
		setImageList(imgUris);
	}
}
