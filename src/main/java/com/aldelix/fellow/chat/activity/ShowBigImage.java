/*
 * Shows one chat picture full screen over black and picks its source from the intent. A given uri
 * is shown at once; otherwise the remote path maps to a local file, which is shown if it exists
 * and downloaded first if not. downloadImage fetches off the main thread with the spinner showing,
 * then passes the saved file to showImage, which loads it for the screen size.
 */
package com.aldelix.fellow.chat.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.FellowBaseActivity;
import com.aldelix.fellow.chat.utils.ImageUtils;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.utils.PlatformUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-size chat image, zoomable. Opened with "uri" for a local file, or with "remotepath" (and
 * the message's "secret") for one still to fetch: it is saved to the chat image folder first. A
 * tap on the picture closes the screen.
 */
public class ShowBigImage extends FellowBaseActivity {

	private PhotoView mPhotoView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform action bar is hidden so that the picture fills the screen.
		getActionBar().hide();

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mPhotoView = new PhotoView(this);
		root.addView(mPhotoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mProgressBar = new ProgressBar(this);
		mProgressBar.setVisibility(View.GONE);
		root.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});

		Uri uri = getIntent().getParcelableExtra("uri");
		String remotePath = getIntent().getStringExtra("remotepath");
		String secret = getIntent().getStringExtra("secret");
		// The uri extra wins; remotepath and secret are used only when it is absent.
		if (uri != null) {
			showImage(uri.toString());
		} else {
			// A file already saved for this remote path is reused without a new download.
			String localPath = ImageUtils.getImagePath(remotePath);
			if (localPath != null && new File(localPath).exists()) {
				showImage(Uri.fromFile(new File(localPath)).toString());
			} else {
				downloadImage(remotePath, secret, localPath);
			}
		}
	}

	private void showImage(String url) {
		// The callback gets the display's width and height as the target size.
		int[] displayMetrics = PlatformUtils.getDisplayMetrics(this);
		mPhotoView.setTag(new ImageAsyncCallback(mPhotoView, url, displayMetrics[0], displayMetrics[1]));
	}

	private void downloadImage(final String remotePath, final String secret, final String localPath) {
		mProgressBar.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs on a worker thread; the result comes back to onPostExecute on the main
				// thread, where views may be touched.
				return ImageUtils.download(remotePath, secret, localPath);
			}

			@Override
			protected void onPostExecute(Boolean done) {
				mProgressBar.setVisibility(View.GONE);
				if (done) {
					showImage(Uri.fromFile(new File(localPath)).toString());
				} else {
					// On failure only a toast is shown, and the screen stays black.
					showToast(R.string.chat_image_load_fail);
				}
			}
		}.execute();
	}
}
