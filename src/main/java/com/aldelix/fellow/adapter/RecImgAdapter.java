/*
 * Shows a growing list of picture resources as square, centre-cropped image cells of a given
 * width. setDataList appends each page and clearDataList starts over, and both refresh the view.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.network.bean.meta.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Square cells of recommended network pictures. Pages are appended until clearDataList.
 */
public class RecImgAdapter extends BaseAdapter {

	private Context mContext;
	private int mItemWidth;
	private List<Resource> mList = new ArrayList<Resource>();

	public RecImgAdapter(Context context, int itemWidth) {
		mContext = context;
		mItemWidth = itemWidth;
	}

	/**
	 * Appends rather than replaces; a null page adds nothing but still refreshes.
	 */
	public void setDataList(List<Resource> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearDataList() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Resource getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			// Set only on creation: recycled cells keep the same square size and crop.
			iv.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The old picture is cleared and a new callback sized to the cell is set each time, so a
		// reused cell never shows the previous item.
		iv.setImageDrawable(null);
		iv.setTag(new ImageAsyncCallback(iv, getItem(position).uri, mItemWidth, mItemWidth));
		return iv;
	}
}
