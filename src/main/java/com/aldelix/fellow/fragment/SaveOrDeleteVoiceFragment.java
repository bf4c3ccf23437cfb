/*
 * Lets the user play back a voice clip and then either save a new recording or purge the current
 * voice, depending on the "mode" argument. In SAVE mode the clip is a local temporary file. Saving
 * uploads it through FellowService, and when the matching upload callback arrives, the returned
 * file name is sent as the user's new voice. In PURGE mode the voice is cleared by updating it
 * with an empty name. mTid links each request to its callback, and on success the activity is
 * finished. The service listener is added in onCreate and removed in onDestroy, and the shared
 * MediaPlayerWrapper is bound in onActivityCreated and unbound in onDestroy.
 */
package com.aldelix.fellow.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.SettingRecordVoiceActivity;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.PlatformUtils;

import java.io.File;

public class SaveOrDeleteVoiceFragment extends BaseFragment {

	/**
	 * Mode values read from the "mode" argument; the same value is stored as the save/delete
	 * button's tag, which the click handler switches on.
	 */
	public static final int SAVE = 0;
	public static final int PURGE = 1;

	private TextView mDurationTv;

	private SettingRecordVoiceActivity mActivity;
	private AlertDialog mDialog;
	private TextView mPlayBtn, mRerecordBtn, mSaveOrDeleteBtn;
	private TextView mPlayPromptTv;

	private long mDuration;
	private String mVoiceUri;
	/**
	 * Id of the latest FellowService request; callbacks with any other id are ignored by
	 * mCallback.
	 */
	private int mTid;
	private int mode;
	/**
	 * Local path of the fresh recording in SAVE mode; mVoiceUri stays empty until the server
	 * confirms the update.
	 */
	private String mTempVoiceUri;

	/**
	 * True only in SAVE mode, and cleared when the user re-records; decides whether the back
	 * button asks before discarding the recording.
	 */
	private boolean showGiveUpDialog = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FellowService.getInstance().addListener(mCallback);
		this.mode = getArguments().getInt("mode");
		this.mDuration = getArguments().getLong("duration");
		// round the duration up to whole seconds
		this.mDuration = (long) Math.ceil(mDuration / 1000.0);
		if (mode == SAVE) {
			showGiveUpDialog = true;
			mTempVoiceUri = getArguments().getString("voiceUri");
			mVoiceUri = "";
		} else {
			mVoiceUri = getArguments().getString("voiceUri");
		}
		this.mActivity = (SettingRecordVoiceActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_setting_one_voice_save, container, false);
		init(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The action bar's back button asks about the unsaved recording only while
		// showGiveUpDialog is set; otherwise it just closes the activity.
		mActivity.getCustomActionBar().setLeftClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (showGiveUpDialog) {
							showGiveUpDialog();
						} else {
							mActivity.finish();
						}
					}
				});
		MediaPlayerWrapper.getInstance().doBindService(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
		MediaPlayerWrapper.getInstance().doUnbindService(getActivity());
	}

	private void init(View view) {
		mDurationTv = (TextView) view.findViewById(R.id.duration);
		// The duration is in whole seconds here, followed by two single quotes.
		mDurationTv.setText(mDuration + "''");

		mPlayBtn = (TextView) view.findViewById(R.id.play);
		mPlayBtn.setOnClickListener(mOnClick);
		mPlayPromptTv = (TextView) view.findViewById(R.id.play_prompt);
		mPlayPromptTv.setText(R.string.click_to_play);

		mRerecordBtn = (TextView) view.findViewById(R.id.re_record);
		mRerecordBtn.setOnClickListener(mOnClick);
		mSaveOrDeleteBtn = (TextView) view.findViewById(R.id.save_or_delete);
		mSaveOrDeleteBtn.setOnClickListener(mOnClick);

		if (mode == SAVE) {
			mRerecordBtn.setVisibility(View.VISIBLE);
			mSaveOrDeleteBtn.setText(R.string.save);
		} else if (mode == PURGE) {
			mDurationTv.setVisibility(View.INVISIBLE);
			mRerecordBtn.setVisibility(View.INVISIBLE);
			mSaveOrDeleteBtn.setText(R.string.purge);
		}
		// The tag carries the mode so the click handler chooses between upload and purge without
		// rereading the arguments.
		mSaveOrDeleteBtn.setTag(mode);
	}

	private void doPurgeVoice() {
		// An empty name clears the voice; the result comes back in onUpdateVoice under this id.
		mTid = FellowService.getInstance().doUpdateVoice("");
		showWaitting(getResources().getString(R.string.purging_voice));
	}

	private void doUploadVoice() {
		Uri fileUri = new Uri.Builder().path(mTempVoiceUri).build();
		File record = new File(mTempVoiceUri);
		String fileName = record.getName();
		// This only starts the first step; onUploadResource continues by calling doUpdateVoice
		// with the server's file name.
		mTid = FellowService.getInstance().doUploadResource(fileUri, fileName,
				"AUDIO");
		showWaitting(null, getResources()
				.getString(R.string.common_tip_is_waitting), false);
	}

	/**
	 * Second step of saving; it shows no new waiting dialog because the upload's dialog is still
	 * open until onUpdateVoice or onUpdateVoiceError.
	 */
	private void doUpdateVoice(String fileName) {
		mTid = FellowService.getInstance().doUpdateVoice(fileName);
	}

	private OnClickListener mOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.re_record:
				// Cleared first so popping back to the recording screen is not treated as leaving
				// with an unsaved clip.
				showGiveUpDialog = false;
				FragmentManager fm = getActivity().getSupportFragmentManager();
				fm.popBackStack();
				break;
			case R.id.play:
				// The play button toggles: IDLE starts playback and PLAYING stops it; other states
				// are ignored.
				switch (MediaPlayerWrapper.getInstance().getPlayStatus()) {
				case IDLE:
					String uri = null;
					if (mode == PURGE) {
						uri = mVoiceUri;
					} else {
						uri = mTempVoiceUri;
					}
					if (!TextUtils.isEmpty(uri)) {
						// Playback starts only with a network connection; otherwise the click does
						// nothing. The listener is registered after play so the icon follows the
						// player.
						if (PlatformUtils.hasConnected(mActivity)) {
							MediaPlayerWrapper.getInstance().play(uri);
							MediaPlayerWrapper.getInstance().registerMediaListener(
									mMediaListener);
						}
					}
					break;
				case PLAYING:
					MediaPlayerWrapper.getInstance().stop();
					break;
				default:
					break;
				}
				break;
			case R.id.save_or_delete:
				switch ((Integer) mSaveOrDeleteBtn.getTag()) {
				case SAVE:
					doUploadVoice();
					break;
				case PURGE:
					doPurgeVoice();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}

	};

	private FellowCallBack mCallback = new FellowCallBack() {

		@Override
		public void onUpdateVoice(int transactionId, User user) {
			// Update callbacks go to every registered listener, so only the id from this
			// fragment's own request is handled.
			if (mTid == transactionId) {
				stopWaitting();
				if (mode == PURGE) {
					mVoiceUri = "";
					showToast(R.string.purge_success);
				} else {
					// Keeps the server's voiceUri so getVoiceUri reports it before the activity
					// finishes.
					mVoiceUri = user.voiceUri;
					showToast(R.string.update_voice_success);
				}
				mActivity.finish();
			}
		}

		@Override
		public void onUpdateVoiceError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				stopWaitting();
				showToast(errCode);
			}
		}

		@Override
		public void onUploadResource(int transactionId, UpYunSignBean upYunSignBean) {
			if (mTid == transactionId) {
				// The upload id is retired before the update request replaces it with a new one.
				mTid = -1;
				doUpdateVoice("/" + upYunSignBean.fileName);
			}
		}

		@Override
		public void onUploadResourceError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				// A failed upload closes the waiting dialog and shows no message.
				mTid = -1;
				stopWaitting();
			}
		}
	};

	private MediaPlayerWrapper.MediaListener mMediaListener = new MediaPlayerWrapper.MediaListener() {

		@Override
		public void onMediaRelease() {
			// The listener is dropped on release and on completion, and the next play from IDLE
			// registers it again.
			MediaPlayerWrapper.getInstance().removeMediaListener(mMediaListener);
		}

		@Override
		public void onMediaPrePare() {

		}

		@Override
		public void onMediaPlay() {
			mPlayBtn.setBackgroundResource(R.drawable.icon_setting_voice_pause);
			mPlayPromptTv.setText(R.string.playing);
		}

		@Override
		public void onMediaPause() {
			mPlayBtn.setBackgroundResource(R.drawable.icon_setting_voice_play);
			mPlayPromptTv.setText(R.string.click_to_play);
		}

		@Override
		public void onMediaError() {

		}

		@Override
		public void onMediaCompletion() {
			MediaPlayerWrapper.getInstance().removeMediaListener(mMediaListener);
			mPlayBtn.setBackgroundResource(R.drawable.icon_setting_voice_play);
			mPlayPromptTv.setText(R.string.click_to_play);
		}
	};

	/**
	 * The dialog shown when backing out in SAVE mode: the negative button discards and finishes,
	 * and the positive one uploads. The clicked view's tag is read as a DialogInterface button
	 * constant.
	 */
	private void showGiveUpDialog() {
		String rightButton = mActivity.getResources().getString(R.string.save);
		mDialog = FellowDialogUtils.createEgmBtnDialog(mActivity, null,
				mActivity.getResources()
						.getString(R.string.save_voice_exit_prompt),
				mActivity.getResources().getString(R.string.discard),
				rightButton, new OnClickListener() {

					@Override
					public void onClick(View v) {
						int which = (Integer) v.getTag();
						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							mActivity.finish();
							break;
						case DialogInterface.BUTTON_POSITIVE:
							doUploadVoice();
							break;
						default:
							break;
						}
						// The dialog closes after either choice; when saving, the upload keeps its
						// own waiting dialog.
						if (null != mDialog && mDialog.isShowing()) {
							mDialog.dismiss();
							mDialog = null;
						}
					}
				});
		mDialog.show();
	}
	
	/**
	 * In PURGE mode this starts as the argument's value. In SAVE mode it stays empty until an
	 * update succeeds, and a purge sets it to empty.
	 */
	public String getVoiceUri() {
		return mVoiceUri;
	}
}
