/*
 * Supplies a grid of square cells for an album picker. An item whose file path is "camera" becomes
 * a camera tile, and every other item is a picture with a check mark. getView recycles cells per
 * view type and uses one square layout size for every image. It also puts the item position on the
 * check view so the shared click listener can find the item, and tags the image with an
 * ImageAsyncCallback sized to a third of the cell width.
 */
package com.aldelix.fellow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.BaseFragment;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.network.bean.PictureItem;

import java.util.List;

public class AlbumExploreGridAdapter extends BaseAdapter { 

	private Context mContext;
	
	private List<PictureItem> mPicList;
	
	private View.OnClickListener mOnCheckClick;
	
	private int mItemWidth;

	private static final int TYPE_CAMRERA = 0;
	private static final int TYPE_PICTURE = 1;
	private RelativeLayout.LayoutParams lp;

	public AlbumExploreGridAdapter(BaseFragment fragment, int itemWidth,
			View.OnClickListener checkClick) {
		mContext = fragment.getActivity();
		mItemWidth = itemWidth;
		mOnCheckClick = checkClick;
		
		// One params object, itemWidth on each side, is shared by every cell image so all cells
		// keep equal width and height.
		lp = new RelativeLayout.LayoutParams(mItemWidth, mItemWidth);
	}
	
	public void setDataList(List<PictureItem> list) {
		if (mPicList == null) {
			mPicList = list;
		} else {
			mPicList.clear();
			mPicList = null;
			mPicList = list;
		}
		notifyDataSetChanged();
	}
	
	public List<PictureItem> getPictureList() {
		return mPicList;
	}

	@Override
	public int getCount() {
		return mPicList == null ? 0 : mPicList.size();
	}
	
	@Override
	public PictureItem getItem(int position) {
		return mPicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		PictureItem pic = getItem(position);
		// The match ignores case, so "Camera" also counts; every item's filePath must be non-null
		// here.
		if (pic.filePath.equalsIgnoreCase("camera")) {
			return TYPE_CAMRERA;
		} else {
			return TYPE_PICTURE;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_album_explore, null);
			holder.mIv = (ImageView) convertView.findViewById(R.id.image);
			
			holder.mIv.setLayoutParams(lp);
			
			holder.mCheckIv = (ImageView) convertView.findViewById(R.id.check_iv);
			
			// Check visibility and listener are set only when the cell is inflated; this holds on
			// reuse because getViewTypeCount reports two types, so ListView hands back a recycled
			// cell only for the same type.
			if (getItemViewType(position) == TYPE_CAMRERA) {
				holder.mCheckIv.setVisibility(View.GONE);
			} else {
				holder.mCheckIv.setVisibility(View.VISIBLE);
				holder.mCheckIv.setOnClickListener(mOnCheckClick);
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (getItemViewType(position) == TYPE_CAMRERA) {
			holder.mIv.setBackgroundResource(R.drawable.bg_album_explore_camera);
			holder.mIv.setImageResource(R.drawable.icon_camera_48);
			holder.mIv.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			PictureItem pic = getItem(position);
			holder.mCheckIv.setTag(position);
			holder.mIv.setImageResource(R.color.C_DDDDDD);
			holder.mIv.setBackgroundColor(mContext.getResources().getColor(R.color.C_DDDDDD));
			
			// The size passed is a third of the cell width, e.g. a 300 px cell passes 100 and 100.
			holder.mIv.setTag(new ImageAsyncCallback(holder.mIv, pic.filePath, mItemWidth/3, mItemWidth/3));
			
			holder.mCheckIv.setSelected(pic.isSelected);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView mIv;
		ImageView mCheckIv;
	}
}
