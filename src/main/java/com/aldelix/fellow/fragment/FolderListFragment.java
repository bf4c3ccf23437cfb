/*
 * Lists the device's image folders from the media store, each with a cover image and a picture
 * count, and reports the chosen folder name to a registered listener. onActivityCreated starts a
 * CursorLoader whose query returns one row per bucket name. onLoadFinished turns those rows into
 * FolderItem entries, puts an all-pictures entry first, and hands the list to AlbumFolderAdapter.
 * A click looks the entry up in the adapter and passes its folder name to
 * IOnAlbumFolderClickListener, if one has been set.
 */
package com.aldelix.fellow.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.utils.PlatformUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FolderListFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private ListView mListView;
	private AlbumFolderAdapter mAdapter;
	/**
	 * Set through setOnAlbumFoderClickListener; may stay null, in which case clicks do nothing.
	 */
	private IOnAlbumFolderClickListener mFolderClickListener;
	/**
	 * Columns are read back by name in onLoadFinished, so the count expression here must match the
	 * one used there character for character; with the per-bucket grouping it yields the number of
	 * images in each folder.
	 */
	private final static String[] PROJECTION = new String[] {
			ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA,
			ImageColumns.DATA, "count(" +Media._ID + ")"};
	// Closes the generated WHERE clause early to append a GROUP BY per folder
	private static final String SELECTION = " 0 == 0) group by " +  ImageColumns.BUCKET_DISPLAY_NAME + " -- (";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_album_folder, container,
				false);

		mListView = (ListView) view.findViewById(R.id.album_folder_listview);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loader id 0 with this fragment as callbacks; the cursor arrives later in onLoadFinished,
		// which fills mAdapter.
		getLoaderManager().initLoader(0, null, this);

		mAdapter = new AlbumFolderAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= 0) {
					try {
						// Position indexes the adapter list directly, so index 0 is the
						// all-pictures entry and its display name is what the listener receives.
						FolderItem folderItem = mAdapter.getItem(position);

						if (mFolderClickListener != null) {
							mFolderClickListener
									.onFolderClick(folderItem.mFolderName);
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Uri baseUri = Media.EXTERNAL_CONTENT_URI;
		// No selection arguments or sort order; the grouping supplied by SELECTION is what
		// collapses the rows to one per folder.
		return new CursorLoader(getActivity(), baseUri, PROJECTION,
				SELECTION, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (null != cursor) {
			Set<String> set = new HashSet<String>();
			List<FolderItem> folders = new ArrayList<FolderItem>();
			int allPicCount = 0;//所有照片的总数。
			String allPicPath = "";//全部相片的图片路径。
			String allPicFolderName = getString(R.string.all_pictures);//全部相片。
			// Rewinds before iterating so every row is visited even if the cursor was already
			// moved.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				String folderName = cursor.getString(cursor
						.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME));
				String picPath = cursor.getString(cursor
						.getColumnIndex(ImageColumns.DATA));
				int NumOfSubFol = cursor.getInt(cursor.getColumnIndex("count(" +Media._ID + ")"));

				// The set keeps the first row seen for a folder name and skips any later row with
				// the same name.
				if (!set.contains(folderName)) {
					// Example: folders A with 3 images and B with 5 give allPicCount 8, and
					// allPicPath ends up as B's image path, the last folder added.
					allPicCount += NumOfSubFol;
					allPicPath = picPath;
					set.add(folderName);
					folders.add(new FolderItem(picPath, folderName,
							NumOfSubFol, false));
				}
			}
			// The summary entry is added only when at least one image was counted and a cover path
			// exists; it goes to index 0, giving [All(8), A(3), B(5)] for the example above.
			if (allPicCount > 0 && !TextUtils.isEmpty(allPicPath)) {
				folders.add(0, new FolderItem(allPicPath, allPicFolderName,
						allPicCount, false));
			}
			// The adapter takes ownership of this list and replaces whatever it held before.
			mAdapter.setFolderList(folders);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	public void setOnAlbumFoderClickListener(
			IOnAlbumFolderClickListener listener) {
		mFolderClickListener = listener;
	}

	public interface IOnAlbumFolderClickListener {
		public void onFolderClick(String folderName);
	}

	/**
	 * Backs the folder ListView; mFolders stays null until the first load, and getCount reports 0
	 * until then.
	 */
	class AlbumFolderAdapter extends BaseAdapter {
		private Context mContext;
		private List<FolderItem> mFolders;

		public AlbumFolderAdapter(Context context) {
			mContext = context;
		}

		public void setFolderList(List<FolderItem> folders) {
			if (null == mFolders) {
				mFolders = folders;
			} else {
				// The previous list is emptied before the reference is replaced.
				mFolders.clear();
				mFolders = null;
				mFolders = folders;
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mFolders == null ? 0 : mFolders.size();
		}

		@Override
		public FolderItem getItem(int position) {
			// Returns null before any load; the click handler calls this only for positions the
			// list has shown.
			return mFolders == null ? null : mFolders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard view recycling: a new row is inflated only when none is offered, and its
			// child views are cached in a ViewHolder stored as the row tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_view_album_folder, null);
				holder.mIv = (ImageView) convertView.findViewById(R.id.image);
				holder.mDisplayNameTv = (TextView) convertView
						.findViewById(R.id.display_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FolderItem folderItem = getItem(position);
			// The thumbnail request goes into the ImageView tag as an ImageAsyncCallback with a
			// file URI and a 52 dip square size converted to pixels.
			holder.mIv.setTag(new ImageAsyncCallback(holder.mIv, "file://" + folderItem.mPicPath, PlatformUtils
					.dip2px(mContext, 52.0F), PlatformUtils
					.dip2px(mContext, 52.0F)));
			// The format string receives the folder name and then the picture count, in that
			// order.
			holder.mDisplayNameTv.setText(String.format(
					mContext.getString(R.string.folder_name_with_count),
					folderItem.mFolderName, folderItem.mPicCount));
			return convertView;
		}

		class ViewHolder {
			ImageView mIv;
			TextView mDisplayNameTv;
		}
	}

	class FolderItem {
		public String mPicPath;
		public String mFolderName;
		public int mPicCount;
		public boolean bIsSelected;

		public FolderItem(String picPath, String folderName, int picCount,
				boolean isSelected) {
			mPicPath = picPath;
			mFolderName = folderName;
			mPicCount = picCount;
			bIsSelected = isSelected;
		}
	}
}
