/*
 * Lists the device's images from MediaStore in a four-column grid and lets the user pick pictures,
 * open the camera, or narrow the grid to one folder. A CursorLoader queries the images, and
 * onLoadFinished turns each row into a PictureItem. The items are cached by path hash so their
 * selection flags survive later reloads. A child FolderListFragment in a slide-down panel reports
 * a folder choice, which sets the selection fields and restarts the loader. Tapping a picture
 * opens AlbumBrowseFragment on a copy of the grid list. Selection counts and limits are kept by
 * the host AlbumActivity.
 */
package com.aldelix.fellow.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.AlbumActivity;
import com.aldelix.fellow.adapter.AlbumExploreGridAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.manager.MediaDataMgr;
import com.aldelix.fellow.network.bean.PictureItem;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.widget.AnimationLinearLayout;
import com.aldelix.fellow.widget.CustomActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumExploreFragment extends BackHandleFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Only the folder name and the file path columns are read from each row.
     */
    private static final String[] PROJECTION = { ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA };
    /**
     * Groups rows by bucket id and puts the newest first within each bucket.
     */
    private static final String ORDER = ImageColumns.BUCKET_ID + ", " + ImageColumns.DATE_ADDED + " desc";

    // 当前显示模式为显示全部图片
    private static final int MODE_ALL_PICS = 0;
    // 当前显示模式为显示指定文件夹的图片
    private static final int MODE_SPEC_FOLDER = 1;

    /**
     * Number of grid columns, also used to size each cell.
     */
    private static final int COLUMN_NUM = 4;

    private GridView mGridView;
    private View mSemiTransLayer;
    private AnimationLinearLayout mFolderLayout;

    /**
     * One cell's width in pixels, e.g. a 1080 px wide screen gives 1080 / 4 = 270.
     */
    private int mItemWidth;
    private String mCameraFilePath;

    private AlbumActivity mActivity;
    private AlbumExploreGridAdapter mGvAdapter;
    private CustomActionBar mActionBar;

    private int mCurrnetMode = MODE_ALL_PICS;
    /**
     * Cache of items keyed by the hash of their raw file path, shared across every load so
     * selection flags are kept.
     */
    private SparseArray<PictureItem> mPictures = new SparseArray<PictureItem>();
    /**
     * Selection and arguments for the media query; both null means all images, set by
     * resetLoaderByFolderName.
     */
    private String mSelection = null;
    private String[] mSelectionArgs = null;
    /**
     * Empty means all pictures; setCustomActionBar uses it to restore the title when the view is
     * rebuilt.
     */
    private String mCurrentFolder = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (AlbumActivity) getActivity();
        mActionBar = mActivity.getCustomActionBar();

        mItemWidth = getResources().getDisplayMetrics().widthPixels / COLUMN_NUM;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_album_explore, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setCustomActionBar();

        // Loader 0 calls back into onCreateLoader and onLoadFinished on this fragment.
        getLoaderManager().initLoader(0, null, this);
        mGvAdapter = new AlbumExploreGridAdapter(this, mItemWidth, mOnCheckClick);
        mGridView.setNumColumns(COLUMN_NUM);
        mGridView.setSmoothScrollbarEnabled(true);
        mGridView.setAdapter(mGvAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureItem pic = mGvAdapter.getItem(position);
                // A path of "camera" marks the camera entry, matched without regard to case.
                if (pic.filePath.equalsIgnoreCase("camera")) {
                    // open camera
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The output file is named from the current time in milliseconds. Request code
                    // REQUEST_CAMERA_PHOTO tags this capture request.
                    mCameraFilePath = MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Image, String.valueOf(System.currentTimeMillis()));
                    // The file URI is passed as EXTRA_OUTPUT so the camera writes the full image
                    // to mCameraFilePath.
                    Uri mCameraPicUri = Uri.fromFile(new File(mCameraFilePath));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPicUri);
                    startActivityForResult(cameraIntent, FellowConstants.REQUEST_CAMERA_PHOTO);

                } else {

                    // Copies the whole adapter list, including any camera entry, so the grid
                    // position stays a valid index into it, and an ArrayList can go into the
                    // Bundle as a Serializable.
                    ArrayList<PictureItem> tmpList = new ArrayList<PictureItem>();
                    for (PictureItem item : mGvAdapter.getPictureList()) {
                        tmpList.add(item);
                    }

                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    AlbumBrowseFragment fragment = new AlbumBrowseFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("picList", tmpList);
                    bundle.putInt("index", position);
                    fragment.setArguments(bundle);
                    // Replaces this fragment in the activity's container and adds it to the back
                    // stack, so popping returns to the grid.
                    fm.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(mActivity.getContainderId(), fragment)
                        .addToBackStack(null)
                        .commit();
                }
            }
        });

        // The folder list is a child fragment placed inside the sliding panel of this fragment's
        // layout.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FolderListFragment folderListFragment = new FolderListFragment();
        ft.add(R.id.folder_list_layout, folderListFragment);
        ft.commit();
        folderListFragment.setOnAlbumFoderClickListener(new FolderListFragment.IOnAlbumFolderClickListener() {
            @Override
            public void onFolderClick(final String folderName) {
                hideFolder();
                // restart loader
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetLoaderByFolderName(folderName);
                        mActionBar.setMiddleTitle(folderName);
                        mCurrentFolder = folderName;
                    }
                }, 300);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the action bar with the folder name or "all pictures" as its title and a down arrow
     * beside it, and makes the title open the folder panel through mOnClick.
     */
    private void setCustomActionBar() {
        mActionBar.show();
        mActionBar.setBackgroundColor(getResources().getColor(R.color.C_FCFCFC));
        if (!TextUtils.isEmpty(mCurrentFolder)) {
            mActionBar.setMiddleTitle(mCurrentFolder);
        } else {
            mActionBar.setMiddleTitle(R.string.all_pictures);
        }

        mActionBar.setLeftAction(-1, R.string.cancel);
        mActionBar.setLeftTitleColor(getResources().getColor(R.color.C_333333));
        mActionBar.setMiddleTitleRightDrawable(R.drawable.icon_common_down_arrow);
        mActionBar.setMiddleDrawablePadding(PlatformUtils.dip2px(mActivity, 8));
        mActionBar.setMiddleClickListener(mOnClick);
    }

    private void initView(View view) {
        mGridView = (GridView) view.findViewById(R.id.gridview);
        mSemiTransLayer = view.findViewById(R.id.layer);
        mSemiTransLayer.setOnClickListener(mOnClick);
        mFolderLayout = (AnimationLinearLayout) view.findViewById(R.id.folder_list_layout);
    }

    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // The middle title toggles the panel; the dim layer's visibility tells whether the
            // panel is open.
            case R.id.title_title:
                if (mSemiTransLayer.getVisibility() == View.GONE) {
                    showFolder();
                } else if (mSemiTransLayer.getVisibility() == View.VISIBLE) {
                    hideFolder();
                }
                break;

            // Tapping the dim layer outside the folder list closes the panel.
            case R.id.layer:
                hideFolder();
                break;

            default:
                break;
            }
        }

    };

    /**
     * Handles the check mark on a grid cell, whose tag is the item position, and toggles selection
     * through the activity.
     */
    private View.OnClickListener mOnCheckClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            PictureItem pic = mGvAdapter.getItem(pos);
            if (pic.isSelected) {
                mActivity.removeSelectedPicture(pic.filePath);
            } else {
                // At the upload limit, a toast shows and the method returns before anything is
                // toggled.
                if (mActivity.getCurrentSelectedCount() >= mActivity.getMaxUpload()) {
                    showToast(String.format(getString(R.string.max_upload_tips), mActivity.getMaxUpload()));
                    return;
                }

                mActivity.putSelectedPicture(pic.filePath);
            }

            pic.isSelected = !pic.isSelected;
            // Redraws the grid so the cell shows its new check state.
            mGvAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Looks up a cached item by the hash of its raw path, so the same object and its isSelected
     * flag are reused when a folder is reloaded.
     */
    private PictureItem getPictureByPath(String filePath) {
        int key = filePath.hashCode();
        return mPictures.get(key, null);
    }

    /**
     * Opens the panel: the arrow turns up, the dim layer fades in and the folder list slides down.
     */
    private void showFolder() {
        mActionBar.setMiddleTitleRightDrawable(R.drawable.icon_common_up_arrow);
        mSemiTransLayer.setVisibility(View.VISIBLE);
        mSemiTransLayer.startAnimation(getSemiLayerAnimation(true));
        mFolderLayout.showFromTopSlideView();
    }

    /**
     * Reverses showFolder: the arrow turns down, the layer fades out and the list slides away.
     */
    private void hideFolder() {
        synchronized (this) {
            mActionBar.setMiddleTitleRightDrawable(R.drawable.icon_common_down_arrow);
            mSemiTransLayer.setVisibility(View.GONE);
            mSemiTransLayer.startAnimation(getSemiLayerAnimation(false));
            mFolderLayout.hideFromTopSlideView();
        }
    }

    private void resetLoaderByFolderName(String folderName) {
        // The localized "all pictures" name, compared without regard to case, clears the filter;
        // any other name filters on the bucket display name through a bound argument.
        if (folderName.equalsIgnoreCase(getString(R.string.all_pictures))) {
            mCurrnetMode = MODE_ALL_PICS;
            mSelection = null;
            mSelectionArgs = null;

        } else {
            mCurrnetMode = MODE_SPEC_FOLDER;
            mSelection = ImageColumns.BUCKET_DISPLAY_NAME + "=?";
            mSelectionArgs = new String[] { folderName };
        }

        // reset
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Builds a 300 ms fade, from 0 to 1 alpha when showing and from 1 to 0 when hiding.
     */
    private AlphaAnimation getSemiLayerAnimation(boolean isShow) {
        AlphaAnimation anim = null;
        if (isShow) {
            anim = new AlphaAnimation(0, 1);
        } else {
            anim = new AlphaAnimation(1, 0);
        }
        anim.setDuration(300);
        return anim;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle data) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return new CursorLoader(getActivity(), uri, PROJECTION, mSelection, mSelectionArgs, ORDER);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            List<PictureItem> list = new ArrayList<PictureItem>();

            // Moves back before the first row, so the whole cursor is read even if it was moved
            // before.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String bucketName = cursor.getString(cursor.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME));
                String filePath = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));

                PictureItem pic = getPictureByPath(filePath);
                if (pic == null) {
                    pic = new PictureItem(bucketName, "file://" + filePath, false);
                    mPictures.put(filePath.hashCode(), pic);
                }

                list.add(pic);
            }

            // The adapter receives the items in query order, new or reused from the cache.
            mGvAdapter.setDataList(list);

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean onBackPressed() {
        // While the folder panel is open, back closes it and is reported as handled; otherwise
        // false is returned.
        if (mSemiTransLayer.getVisibility() == View.VISIBLE) {
            hideFolder();
            return true;
        }

        return false;
    }
}
