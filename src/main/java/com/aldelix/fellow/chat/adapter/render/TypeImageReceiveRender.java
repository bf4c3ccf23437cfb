/*
 * Binds a received image message. After the inherited avatar and badge binding, it decides whether
 * to show a timestamp. It then either tracks an in-progress download with a progress bar and
 * percentage, or shows the thumbnail. A cached thumbnail is shown at once and made clickable to
 * open the full image; otherwise LoadImageTask is handed the paths, view, activity and message to
 * load it. Download callbacks are posted to the UI thread with runOnUiThread before they touch
 * views or refresh the adapter.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.util.DateUtils;
import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.activity.ShowBigImage;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.chat.task.LoadImageTask;
import com.aldelix.fellow.chat.utils.ImageCache;
import com.aldelix.fellow.chat.utils.ImageUtils;

import java.io.File;
import java.util.Date;

public class TypeImageReceiveRender extends BaseMsgReceivedRender {

    private TextView mTimeTv;
    private ImageView mPicIv;
    private ProgressBar mPb;
    private TextView mPercentageTv;

    public TypeImageReceiveRender(Context context, NewMessageAdapter adapter) {
        super(context, adapter, R.layout.row_received_picture);

        mTimeTv = (TextView) mConvertView.findViewById(R.id.timestamp);
        mPicIv = (ImageView) mConvertView.findViewById(R.id.iv_sendPicture);
        mPb = (ProgressBar) mConvertView.findViewById(R.id.progressBar);
        mPercentageTv = (TextView) mConvertView.findViewById(R.id.percentage);
    }

    @Override
    public void fitEvents() {

    }

    @Override
    public void fitData(int position) {
        super.fitData(position);

        // The first row always shows its time. Later rows show it only when
        // DateUtils.isCloseEnough finds the previous message's time is not close, so a burst of
        // messages shares one stamp.
        if (position == 0) {
            mTimeTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            mTimeTv.setVisibility(View.VISIBLE);
        } else {
            // hide time stamp if close enough to the previous message
            EMMessage prevMessage = mAdapter.getItem(position - 1);
            if (DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                mTimeTv.setVisibility(View.GONE);
            } else {
                mTimeTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                mTimeTv.setVisibility(View.VISIBLE);
            }
        }

        // A long click on the picture opens the delete dialog for this row.
        mPicIv.setOnLongClickListener(new MsgLongClickListener(position));

        // While the message is downloading, the placeholder is shown and a download callback is
        // attached to report progress.
        if (message.status == EMMessage.Status.INPROGRESS) {
            mPicIv.setImageResource(R.drawable.default_image);
            showDownloadImageProgress(message);

        } else {
            mPb.setVisibility(View.GONE);
            mPercentageTv.setVisibility(View.GONE);
            // The placeholder is set before the lookup so the view does not keep a previous row's
            // picture.
            mPicIv.setImageResource(R.drawable.default_image);

            ImageMessageBody body = (ImageMessageBody) message.getBody();
            // With no local URL the row keeps the placeholder and no click handler is set here.
            if (body.getLocalUrl() != null) {
                String remotePath = body.getRemoteUrl();
                // Local paths for the full image and its thumbnail are derived from their remote
                // URLs by ImageUtils.
                String filePath = ImageUtils.getImagePath(remotePath);
                String thumbRemoteUrl = body.getThumbnailUrl();
                String thumbnailPath = ImageUtils.getThumbnailImagePath(thumbRemoteUrl);
                showImageView(thumbnailPath, mPicIv, filePath, body.getRemoteUrl(), message);
            }
        }
    }

    private void showDownloadImageProgress(final EMMessage message) {
        final FileMessageBody msgbody = (FileMessageBody) message.getBody();
        if (mPb != null) {
            mPb.setVisibility(View.VISIBLE);
        }
        if (mPercentageTv != null) {
            mPercentageTv.setVisibility(View.VISIBLE);
        }

        // Sets the body's download callback; each callback captures this render's views and the
        // adapter.
        msgbody.setDownloadCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        if (message.getType() == EMMessage.Type.IMAGE) {
                            mPb.setVisibility(View.GONE);
                            mPercentageTv.setVisibility(View.GONE);
                        }
                        // Hiding the progress views is limited to image messages; the adapter
                        // refresh runs regardless.
                        mAdapter.refresh();
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                if (message.getType() == EMMessage.Type.IMAGE) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            // The progress value is shown as-is with a percent sign, so 37 becomes
                            // "37%".
                            mPercentageTv.setText(progress + "%");
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        // On error the progress views are hidden and the list refreshed; the error
                        // code and text are not shown.
                        mPb.setVisibility(View.GONE);
                        mPercentageTv.setVisibility(View.GONE);
                        mAdapter.refresh();
                    }
                });
            }
        });
    }

    /**
     * Always returns true. A click target is attached only on a cache hit; on a miss, loading is
     * delegated to LoadImageTask.
     */
    private boolean showImageView(final String thumbernailPath, final ImageView iv,
            final String localFullSizePath, final String remoteDir, final EMMessage message) {
        final String remote = remoteDir;
        Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
            iv.setClickable(true);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent((Activity) mContext, ShowBigImage.class);
                    File file = new File(localFullSizePath);
                    // A full-size file already on disk is passed as a file Uri; otherwise the
                    // image secret and remote path are passed so the viewer can fetch it.
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra("uri", uri);
                    } else {
                        intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
                        intent.putExtra("remotepath", remote);
                    }
                    // A read acknowledgement is sent only for received, not yet acked, non-group
                    // messages. isAcked is set only after the call returns without throwing, so a
                    // failed ack is tried again on a later click.
                    if (message != null && message.direct == EMMessage.Direct.RECEIVE
                            && !message.isAcked && message.getChatType() != EMMessage.ChatType.GroupChat) {
                        try {
                            EMChatManager.getInstance().ackMessageRead(message.getFrom(),
                                    message.getMsgId());
                            message.isAcked = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ((Activity) mContext).startActivity(intent);
                }
            });

        } else {
            new LoadImageTask().execute(thumbernailPath, localFullSizePath, remote,
                    message.getChatType(), iv, (Activity) mContext, message);
        }

        return true;
    }
}
