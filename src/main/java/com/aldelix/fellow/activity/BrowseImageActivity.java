/*
 * Shows a full-screen pager over a list of image URIs, starting at a given index, with a
 * "current/total" label. Tapping a photo, reported by the adapter's PhotoViewAttacher tap
 * listener, or a confirmed single tap caught by the gesture listener closes the screen. The label
 * is updated whenever the pager selects a page, and set once for the starting page.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.adapter.ImagePagerAdapter;
import com.aldelix.fellow.view.ImageViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BrowseImageActivity extends FellowBaseActivity {

	private ImageViewPager mImageViewPager;
	private ImagePagerAdapter mAdapter;
	private TextView mTip;

	/**
	 * Intent extra keys shared by startActivity and onCreate.
	 */
	private static final String IMG_URIS = "img_uris", POS = "pos";
	/**
	 * Total shown after the slash; it stays 0 when no URI list was passed.
	 */
	private int imgSize;

	public static void startActivity(Activity context, ArrayList<String> imgUris,
			int pos) {
		Intent intent = new Intent(context, BrowseImageActivity.class);
		intent.putStringArrayListExtra(IMG_URIS, imgUris);
		intent.putExtra(POS, pos);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_browse_image);
		ArrayList<String> imgUris = getIntent().getStringArrayListExtra(
				IMG_URIS);
		// getInt returns 0 when the extra is missing, so the pager then starts on the first image.
		int pos = getIntent().getExtras().getInt(POS);
		if (imgUris != null) {
			mAdapter = new ImagePagerAdapter(this, imgUris,
					new MySimpleGestureDetector());
			imgSize = imgUris.size();
		}

		mImageViewPager = (ImageViewPager) findViewById(R.id.viewpager);
		mImageViewPager.setAdapter(mAdapter);
		mImageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updatePageTip(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mAdapter.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				BrowseImageActivity.this.finish();
			}
		});
		mTip = (TextView) findViewById(R.id.page_tip);
		// ViewPager does not call onPageSelected when the requested page is already current (for
		// example pos 0), so the label is set directly as well.
		mImageViewPager.setCurrentItem(pos, true);
		updatePageTip(pos);
	}
	
	private void updatePageTip(int position) {
		// Positions are zero-based: page 0 of 5 images shows "1/5".
		mTip.setText(position + 1 + "/" + imgSize);
	}

	private class MySimpleGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			BrowseImageActivity.this.finish();
			// The activity is already finishing; the parent's return value is passed through
			// unchanged.
			return super.onSingleTapConfirmed(e);
		}
	}

}
