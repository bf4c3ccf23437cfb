/*
 * Shows the chosen pictures full screen in a pager, starting at the page given in the arguments,
 * and lets the user tick each one for upload. The picture list and start index come in through the
 * fragment arguments in onCreate, and the views are bound in onCreateView. onActivityCreated then
 * builds the pager adapter from the pictures' file paths and moves to the start page. The check
 * icon's tag carries the shown page's position from the page-change listener to the click handler.
 * Selection counts and limits live in the host AlbumActivity, and setUploadBtn reads that count
 * after each toggle.
 */
package com.aldelix.fellow.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.AlbumActivity;
import com.aldelix.fellow.adapter.AlbumBrowsePagerAdapter;
import com.aldelix.fellow.network.bean.PictureItem;
import com.aldelix.fellow.view.ImageViewPager;
import com.aldelix.fellow.widget.CustomActionBar;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AlbumBrowseFragment extends BackHandleFragment {

    private ImageViewPager mImageViewPager;
    private TextView mBackBtn;
    private TextView mUploadBtn;
    /**
     * Its tag holds the position of the page on screen, which the check click handler reads to
     * find the picture.
     */
    private ImageView mCheckIv;

    /**
     * Host activity that owns the selected-picture set, the upload limit and the upload action.
     */
    private AlbumActivity mActivity;
    private AlbumBrowsePagerAdapter mImageAdapter;
    private List<PictureItem> mPicList;
    private CustomActionBar mActionBar;
    /**
     * Replaced in onCreate by the "index" argument; Bundle.getInt yields 0 when the key is absent.
     */
    private int mIndex = -1;

    /** 文件URL链接列表 */
    private ArrayList<String> mImgUrlList = new ArrayList<String>();

    /**
     * Passed to the pager adapter; single taps only fall through to the default handling.
     */
    private class MySimpleGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be an AlbumActivity, or this cast throws.
        mActivity = (AlbumActivity) getActivity();
        mActionBar = mActivity.getCustomActionBar();

        Bundle bundle = getArguments();
        // Both arguments are put by the explore grid when it opens this screen.
        mPicList = (ArrayList<PictureItem>) bundle.getSerializable("picList");
        mIndex = bundle.getInt("index");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_album_browse, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager takes the whole screen, so the shared action bar is hidden while this fragment
        // is active.
        mActionBar.hide();
        /* 获取图片文件路径列表 */
        if (mPicList != null && mPicList.size() > 0){
            for (PictureItem item : mPicList) {
                mImgUrlList.add(item.filePath);
            }
        }

        // With no pictures no adapter is built, and the pager is given a null adapter.
        if (mImgUrlList.size() > 0) {
            mImageAdapter = new AlbumBrowsePagerAdapter(getActivity(), mImgUrlList, new MySimpleGestureDetector());
        }
        mImageViewPager.setAdapter(mImageAdapter);

        mImageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the check icon in step with the new page and stores the position for later
                // clicks.
                PictureItem pic = mPicList.get(position);
                mCheckIv.setSelected(pic.isSelected);
                mCheckIv.setTag(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mImageAdapter.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){

            @Override
            public void onPhotoTap(View view, float x, float y) {

            }

        });

        // setCurrentItem(0) fires no page change, so the first page's state is set here
        if (mIndex == 0){
            PictureItem pic = mPicList.get(0);
            mCheckIv.setSelected(pic.isSelected);
            mCheckIv.setTag(0);
        }

        // Jumps to the tapped picture; for index 0 the page listener does not fire, which the
        // block above covers.
        mImageViewPager.setCurrentItem(mIndex, true);
    }

    private void initView(View view) {
        mImageViewPager = (ImageViewPager) view.findViewById(R.id.viewpager);

        mBackBtn = (TextView) view.findViewById(R.id.back);
        // The back, upload and check views all share one click listener that switches on the view
        // id.
        mBackBtn.setOnClickListener(mOnClick);

        mUploadBtn = (TextView) view.findViewById(R.id.upload);
        mUploadBtn.setOnClickListener(mOnClick);
        // Sets the button's initial state from the count already selected in the activity.
        setUploadBtn();

        mCheckIv = (ImageView) view.findViewById(R.id.check_iv);
        mCheckIv.setOnClickListener(mOnClick);

    }

    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()){
            case R.id.back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.upload:
                mActivity.doUploadPic();
                break;

            case R.id.check_iv:

                // Position stored by the page listener or the first-page setup in
                // onActivityCreated.
                int pos = (Integer) v.getTag();
                PictureItem pic = mPicList.get(pos);
                if (pic.isSelected){
                    mActivity.removeSelectedPicture(pic.filePath);
                } else {
                    // Selecting is refused at the limit: with a limit of 9 and 9 selected, a toast
                    // shows and the state is left unchanged.
                    if (mActivity.getCurrentSelectedCount() >= mActivity.getMaxUpload()){
                        showToast(String.format(getString(R.string.max_upload_tips), mActivity.getMaxUpload()));
                        break;
                    }

                    mActivity.putSelectedPicture(pic.filePath);
                }

                // Toggles the item only after the activity's set has been updated, then refreshes
                // the icon and the upload button.
                pic.isSelected = !pic.isSelected;
                mCheckIv.setSelected(pic.isSelected);
                setUploadBtn();
                break;
            default:
                break;
            }
        }

    };

    /**
     * Enables the button and shows the count when anything is selected, e.g. 3 selected gives
     * finish_with_number formatted with 3; otherwise it is greyed out and disabled.
     */
    private void setUploadBtn(){
        if (mActivity.getCurrentSelectedCount() > 0){
            mUploadBtn.setEnabled(true);
            mUploadBtn.setText(String.format(getResources().getString(R.string.finish_with_number), mActivity.getCurrentSelectedCount()));
            mUploadBtn.setTextColor(getResources().getColor(R.color.C_FF902A));

        } else {
            mUploadBtn.setText(R.string.finish);
            mUploadBtn.setTextColor(getResources().getColor(R.color.C_AAAAAA));
            mUploadBtn.setEnabled(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false without acting on the back press.
        return false;
    }
}
