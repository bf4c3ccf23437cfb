package com.aldelix.fellow.chat.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.aldelix.fellow.chat.activity.ShowBigImage;
import com.aldelix.fellow.chat.utils.ImageCache;
import com.aldelix.fellow.chat.utils.ImageUtils;
import com.aldelix.fellow.image.util.ImageUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;

/**
 * Loads the thumbnail of a chat image off the main thread. Arguments, in order: thumbnail path,
 * local full-size path, remote path, chat type, the ImageView, the activity, the message. The
 * picture comes from the thumbnail file, else the full-size file, else the body's local file,
 * else it is fetched from the remote path into the full-size path. Once shown, it is cached
 * under the thumbnail path and a tap opens ShowBigImage.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {

	private static final int THUMBNAIL_SIZE = 160;

	private String mThumbnailPath;
	private String mLocalFullSizePath;
	private String mRemotePath;
	private EMMessage.ChatType mChatType;
	private ImageView mImageView;
	private Activity mActivity;
	private EMMessage mMessage;

	@Override
	protected Bitmap doInBackground(Object... args) {
		mThumbnailPath = (String) args[0];
		mLocalFullSizePath = (String) args[1];
		mRemotePath = (String) args[2];
		mChatType = (EMMessage.ChatType) args[3];
		mImageView = (ImageView) args[4];
		mActivity = (Activity) args[5];
		mMessage = (EMMessage) args[6];

		ImageMessageBody body = (ImageMessageBody) mMessage.getBody();
		String[] candidates = { mThumbnailPath, mLocalFullSizePath, body.getLocalUrl() };
		for (String path : candidates) {
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				return ImageUtil.getBitmap(new File(path), THUMBNAIL_SIZE, THUMBNAIL_SIZE);
			}
		}
		if (ImageUtils.download(mRemotePath, body.getSecret(), mLocalFullSizePath)) {
			return ImageUtil.getBitmap(new File(mLocalFullSizePath), THUMBNAIL_SIZE, THUMBNAIL_SIZE);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		ImageCache.getInstance().put(mThumbnailPath, bitmap);
		mImageView.setImageBitmap(bitmap);
		mImageView.setClickable(true);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ShowBigImage.class);
				File file = mLocalFullSizePath == null ? null : new File(mLocalFullSizePath);
				if (file != null && file.exists()) {
					intent.putExtra("uri", Uri.fromFile(file));
				} else {
					intent.putExtra("secret", ((ImageMessageBody) mMessage.getBody()).getSecret());
					intent.putExtra("remotepath", mRemotePath);
				}
				// Opening a received one-to-one image tells the sender it was read, once.
				if (mMessage.direct == EMMessage.Direct.RECEIVE && !mMessage.isAcked
						&& mChatType != EMMessage.ChatType.GroupChat) {
					try {
						EMChatManager.getInstance().ackMessageRead(mMessage.getFrom(), mMessage.getMsgId());
						mMessage.isAcked = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mActivity.startActivity(intent);
			}
		});
	}
}
