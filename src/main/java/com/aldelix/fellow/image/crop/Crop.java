package com.aldelix.fellow.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the crop screen for a picture: new Crop(source).output(uri).withMaxSize(w, h).asSquare()
 * .start(activity). The result comes to the activity with request code REQUEST_CROP; on RESULT_OK
 * getOutput(data) is the Uri the cropped JPEG was written to.
 */
public class Crop {

	public static final int REQUEST_CROP = 6709;

	static final String EXTRA_MAX_X = "max_x";
	static final String EXTRA_MAX_Y = "max_y";
	static final String EXTRA_SQUARE = "square";

	private Intent mCropIntent;

	public Crop(Uri source) {
		mCropIntent = new Intent();
		mCropIntent.setData(source);
	}

	public Crop output(Uri output) {
		mCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	/**
	 * The cropped picture is scaled down to fit within width x height; a smaller one stays as is.
	 */
	public Crop withMaxSize(int width, int height) {
		mCropIntent.putExtra(EXTRA_MAX_X, width);
		mCropIntent.putExtra(EXTRA_MAX_Y, height);
		return this;
	}

	public Crop asSquare() {
		mCropIntent.putExtra(EXTRA_SQUARE, true);
		return this;
	}

	public void start(Activity activity) {
		mCropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(mCropIntent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
