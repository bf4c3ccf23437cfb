/*
 * Binds an outgoing picture message to a recycled chat row, showing its timestamp, thumbnail and
 * send-progress indicators. fitData decides whether the timestamp is visible and hands the
 * thumbnail to showImageView. It then drives the indicators from the message status. For a message
 * in progress it starts a 500 ms polling Timer, registered in the adapter's timer map. For a
 * message not yet sent it calls sendPictureMessage. The timer callbacks check the shared field
 * mBoundMessage so they do not write into a row that now shows a different message.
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
import com.easemob.chat.ImageMessageBody;
import com.easemob.util.DateUtils;
import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.chat.activity.ShowBigImage;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.chat.task.LoadImageTask;
import com.aldelix.fellow.chat.utils.ImageCache;
import com.aldelix.fellow.chat.utils.ImageUtils;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TypeImageSentRender extends BaseMsgSentRender {
	private TextView mTimeTv;
	private ImageView mPicIv;
	private ProgressBar mPb;
	private TextView mPercentageTv;
	private ImageView mStatusIv;
	/**
	 * The message this row currently shows. fitData replaces it on every bind, and the polling
	 * timer compares against it, so a timer started for an earlier message stops updating a row
	 * that has since been reused.
	 */
	private EMMessage mBoundMessage;

	public TypeImageSentRender(Context context, NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_sent_picture);
		mTimeTv = (TextView) mConvertView.findViewById(R.id.timestamp);
		mPicIv = (ImageView) mConvertView.findViewById(R.id.iv_sendPicture);
		mPb = (ProgressBar) mConvertView.findViewById(R.id.progressBar);
		mPercentageTv = (TextView) mConvertView.findViewById(R.id.percentage);
		mStatusIv = (ImageView) mConvertView.findViewById(R.id.msg_status);
	}

	@Override
	public void fitEvents() {
	}

	@Override
	public void fitData(int position) {
		super.fitData(position);
		// 显示时间
		final EMMessage message = mAdapter.getItem(position);
		mBoundMessage = message;
		// The first row always shows its time. Later rows show it only when DateUtils finds this
		// message not close enough in time to the previous one, so a run of quick messages shares
		// one header.
		if (position == 0) {
			mTimeTv.setText(DateUtils.getTimestampString(new Date(message
					.getMsgTime())));
			mTimeTv.setVisibility(View.VISIBLE);
		} else {
			// 两条消息时间离得如果稍长，显示时间
			if (DateUtils.isCloseEnough(message.getMsgTime(), mAdapter
					.getItem(position - 1).getMsgTime())) {
				mTimeTv.setVisibility(View.GONE);
			} else {
				mTimeTv.setText(DateUtils.getTimestampString(new Date(message
						.getMsgTime())));
				mTimeTv.setVisibility(View.VISIBLE);
			}
		}
		// Listeners are rebuilt on each bind because the row is recycled and its position changes.
		// The status icon gets the resend listener.
		mPicIv.setOnLongClickListener(new MsgLongClickListener(position));
		mStatusIv.setOnClickListener(new MsgResendClickListener(position));

		ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
		final String filePath = imgBody.getLocalUrl();
		// When the full-size file exists locally, no remote directory is passed. Otherwise
		// "chat/image/" is passed along, and the viewer intent later carries it as remotepath.
		if (filePath != null && new File(filePath).exists()) {
			showImageView(ImageUtils.getThumbnailImagePath(filePath), mPicIv, filePath, null, message);
		} else {
			showImageView(ImageUtils.getThumbnailImagePath(filePath), mPicIv, filePath, "chat/image/", message);
		}
		// The status decides the indicators: SUCCESS hides all three, FAIL shows only the status
		// icon, INPROGRESS shows progress, and any other status starts the send from this bind.
		switch (message.status) {
		case SUCCESS:
			mPb.setVisibility(View.GONE);
			mPercentageTv.setVisibility(View.GONE);
			mStatusIv.setVisibility(View.GONE);
			break;
		case FAIL:
			mPb.setVisibility(View.GONE);
			mPercentageTv.setVisibility(View.GONE);
			mStatusIv.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			mStatusIv.setVisibility(View.GONE);
			mPb.setVisibility(View.VISIBLE);
			mPercentageTv.setVisibility(View.VISIBLE);
			// The adapter's timer map is keyed by message id, so rebinding the same in-progress
			// message, even into another row, does not start a second poller.
			if (!mAdapter.getTimers().containsKey(message.getMsgId())) {
				final Timer timer = new Timer();
				mAdapter.getTimers().put(message.getMsgId(), timer);
				// Runs at once and then every 500 ms. The body is posted to the UI thread because
				// it touches views.
				timer.schedule(new TimerTask() {
					public void run() {
						((Activity) mContext)
								.runOnUiThread(new Runnable() {
									public void run() {
										// This row now shows another message, so its views are
										// left alone. The timer is still cancelled once the
										// tracked message reaches SUCCESS or FAIL; until then it
										// keeps firing.
										if (mBoundMessage != message) {
											if (message.status == EMMessage.Status.SUCCESS
													|| message.status == EMMessage.Status.FAIL) {
												timer.cancel();
											}
											return;
										}
										mPb.setVisibility(View.VISIBLE);
										mPercentageTv
												.setVisibility(View.VISIBLE);
										mPercentageTv
												.setText(message.progress
														+ "%");
										// A finished send hides the indicators and stops polling.
										// A failure also shows the status icon and a toast that
										// joins the send-fail and connection-failure strings.
										if (message.status == EMMessage.Status.SUCCESS) {
											mPb.setVisibility(View.GONE);
											mPercentageTv
													.setVisibility(View.GONE);
											timer.cancel();
										} else if (message.status == EMMessage.Status.FAIL) {
											mPb.setVisibility(View.GONE);
											mPercentageTv
													.setVisibility(View.GONE);
											mStatusIv
													.setVisibility(View.VISIBLE);
											((NewChatActivity) mContext)
													.showToast(((Activity) mContext)
															.getString(R.string.send_fail)
															+ ((Activity) mContext)
																	.getString(R.string.connect_failuer_toast));
											timer.cancel();
										}

									}
								});
					}
				}, 0, 500);
			}
			break;
		default:
			sendPictureMessage(message);
		}
	}
	
	/**
	 * Shows the cached thumbnail and wires a tap to the full-size viewer, or hands everything to
	 * LoadImageTask when the thumbnail is not in ImageCache. It returns true on both paths, and
	 * fitData ignores the result.
	 */
	private boolean showImageView(final String thumbernailPath,
			final ImageView iv, final String localFullSizePath,
			final String remoteDir, final EMMessage message) {
		final String remote = remoteDir;
		// first check if the thumbnail image already loaded into cache
		Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
		if (bitmap != null) {
			// thumbnail image is already loaded, reuse the drawable
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The intent carries either a file uri for the local full-size picture or the
					// body's secret plus the remote directory. This is decided at tap time, so a
					// file that appears after binding is used.
					Intent intent = new Intent(mContext, ShowBigImage.class);
					File file = new File(localFullSizePath);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
					} else {
						// The local full size pic does not exist yet.
						// ShowBigImage needs to download it from the server
						// first
						intent.putExtra("secret",
								((ImageMessageBody) message.getBody()).getSecret());
						intent.putExtra("remotepath", remote);
					}
					// Tapping a received, unacked picture sends a read ack only outside group
					// chats. isAcked is set only if the ack call does not throw, so a failed ack
					// is tried again on the next tap.
					if (message != null
							&& message.direct == EMMessage.Direct.RECEIVE
							&& !message.isAcked) {
                        if(message.getChatType() != EMMessage.ChatType.GroupChat){
                           try {
    						  EMChatManager.getInstance().ackMessageRead(message.getFrom(),
    								message.getMsgId());
    						  message.isAcked = true;
                           } catch (Exception e) {
    						  e.printStackTrace();
    					   }
                        }
					}
					((Activity) mContext).startActivity(intent);
				}
			});
			return true;
		} else {
			// On a cache miss no click listener is set here. The task gets the thumbnail and
			// full-size paths, the remote directory and chat type, plus the target view, activity
			// and message.
			new LoadImageTask().execute(thumbernailPath, localFullSizePath,
					remote, message.getChatType(), iv, (Activity) mContext, message);
		}

		return true;
	}
	
	/**
	 * 发送图片消息
	 */
	private void sendPictureMessage(EMMessage message) {
		// The row is reset to 0% before sending. Each callback below posts its view changes
		// through runOnUiThread, since views may only be changed on the main thread.
		try {
			mStatusIv.setVisibility(View.GONE);
			mPb.setVisibility(View.VISIBLE);
			mPercentageTv.setVisibility(View.VISIBLE);
			mPercentageTv.setText("0%");

			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onError(int code, String error) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							mPb.setVisibility(View.GONE);
							mPercentageTv.setVisibility(View.GONE);
							mStatusIv.setVisibility(View.VISIBLE);
							((NewChatActivity) mContext).showToast(((Activity) mContext)
									.getString(R.string.send_fail)
									+ ((Activity) mContext)
											.getString(R.string.connect_failuer_toast));
						}
					});
				}

				@Override
				public void onProgress(final int progress, String status) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							// Progress is shown as a whole percentage; for example, 42 shows
							// "42%". Visibility is not changed here.
							mPercentageTv.setText(progress + "%");
						}
					});
				}

				@Override
				public void onSuccess() {
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							mPb.setVisibility(View.GONE);
							mPercentageTv.setVisibility(View.GONE);
						}
					});
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
			// If sendMessage itself throws, the message is marked FAIL. The next bind then takes
			// the FAIL branch and shows the resend icon instead of sending again.
			message.status = EMMessage.Status.FAIL;
			mPb.setVisibility(View.GONE);
			mPercentageTv.setVisibility(View.GONE);
			mStatusIv.setVisibility(View.VISIBLE);
		}

	}

}
