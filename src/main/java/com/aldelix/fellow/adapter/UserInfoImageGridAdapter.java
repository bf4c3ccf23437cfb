/*
 * Shows image URLs as square cells, with one cell size computed in the constructor and applied to
 * every row view. setImageList replaces the contents, and getView tags each cell's image view with
 * a callback built from the URL plus a fixed suffix.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.utils.PlatformUtils;

import java.util.ArrayList;

public class UserInfoImageGridAdapter extends BaseAdapter {
	private ArrayList<String> imageList;
	private Context context;
	private AbsListView.LayoutParams lp;
	
	public UserInfoImageGridAdapter(Context context) {
		this.context = context;
		// The cell side is the first value from getDisplayMetrics minus 20dp in pixels, divided by
		// four. For example, 1080 with a 60px margin gives (1080-60)/4 = 255.
		int width = (PlatformUtils.getDisplayMetrics(context)[0] - PlatformUtils.dip2px(context, 20)) / 4;
		lp = new AbsListView.LayoutParams(width, width);
	}

	public void setImageList(ArrayList<String> list) {
		if (imageList == null) {
			this.imageList = list;
		}  else {
			// Later lists replace the current contents here instead of being appended to them.
			imageList.clear();
			imageList.addAll(list);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int ret = 0;
		if (imageList != null) {
			ret = imageList.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_userinfo_grid_image, null);
			holder.mIv = (ImageView) convertView.findViewById(R.id.image);
			convertView.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String url = getCropUrl(imageList.get(position));
		holder.mIv.setTag(new ImageAsyncCallback(holder.mIv, url));

		return convertView;
	}
	
	/**
	 * get the crop url
	 * @param url
	 * @return cropUrl
	 */
	private String getCropUrl(String url) {
		// For example, "a.jpg" becomes "a.jpg!bige".
		StringBuilder sb = new StringBuilder(url);
		sb.append("!bige");
		return sb.toString();
	}

	class ViewHolder {
		ImageView mIv;
	}

}
