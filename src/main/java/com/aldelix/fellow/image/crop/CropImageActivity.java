package com.aldelix.fellow.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.FellowBaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen started by Crop: the picture from the intent's data with a crop frame.
 * "Confirm" writes the framed part, scaled down to the maximum size, as JPEG to the output Uri
 * and returns RESULT_OK; "cancel" or back returns RESULT_CANCELED. A picture that cannot be read
 * closes the screen with a tip.
 */
public class CropImageActivity extends FellowBaseActivity {

	private static final int MAX_DECODE_SIZE = 2048;

	private CropImageView mCropView;
	private Bitmap mBitmap;
	private Uri mOutput;
	private int mMaxX;
	private int mMaxY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_crop_image);
		setResult(Activity.RESULT_CANCELED);

		Intent intent = getIntent();
		mOutput = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		mMaxX = intent.getIntExtra(Crop.EXTRA_MAX_X, 0);
		mMaxY = intent.getIntExtra(Crop.EXTRA_MAX_Y, 0);
		mBitmap = decode(intent.getData());
		if (mBitmap == null || mOutput == null) {
			showToast(R.string.crop_image_fail);
			finish();
			return;
		}

		mCropView = (CropImageView) findViewById(R.id.crop_image);
		mCropView.setImage(mBitmap, intent.getBooleanExtra(Crop.EXTRA_SQUARE, false));
		findViewById(R.id.crop_cancel).setOnClickListener(mOnClick);
		findViewById(R.id.crop_done).setOnClickListener(mOnClick);
	}

	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.crop_done) {
				saveCrop();
			}
			finish();
		}
	};

	/**
	 * Decodes the picture, halving it until its longer side is at most MAX_DECODE_SIZE.
	 */
	private Bitmap decode(Uri source) {
		if (source == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(source);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(source);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void saveCrop() {
		Rect rect = mCropView.getCropRect();
		Bitmap cropped = Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
		if (mMaxX > 0 && mMaxY > 0 && (cropped.getWidth() > mMaxX || cropped.getHeight() > mMaxY)) {
			float scale = Math.min((float) mMaxX / cropped.getWidth(), (float) mMaxY / cropped.getHeight());
			cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
					Math.max(1, Math.round(cropped.getHeight() * scale)), true);
		}
		try {
			// The app always crops into a file of its own, given as a file:// Uri.
			OutputStream out = new FileOutputStream(mOutput.getPath());
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, mOutput));
		} catch (IOException e) {
			e.printStackTrace();
			showToast(R.string.crop_image_fail);
		}
	}
}
