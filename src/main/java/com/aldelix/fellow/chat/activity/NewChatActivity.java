/*
 * Runs a one-to-one or group chat screen. The chat type and target come from the intent, and the
 * conversation from EMChatManager is loaded into NewMessageAdapter so the user can send text,
 * emoji, voice, pictures and interaction-game cards. Each outgoing message is added to
 * mConversation and then drawn by mAdapter.refresh(). Incoming messages reach mEMEventListener and
 * are redrawn on the UI thread. FellowService requests answer asynchronously through mCallback,
 * which matches replies against the transaction ids saved in mGetUserNameTid and
 * mGetInteractionByTypeTid. onCreate and setupView register listeners, a receiver and a media
 * binding, start timers and set the static mInstance, and onDestroy tears all of these down.
 */
package com.aldelix.fellow.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.GroupReomveListener;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.google.gson.Gson;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.AlbumActivity;
import com.aldelix.fellow.activity.ChatSettingActivity;
import com.aldelix.fellow.activity.FellowBaseActivity;
import com.aldelix.fellow.app.FellowApp;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.app.MemoryDataCenter;
import com.aldelix.fellow.chat.adapter.ActionGridAdapter;
import com.aldelix.fellow.chat.adapter.ExpressionAdapter;
import com.aldelix.fellow.chat.adapter.ExpressionPagerAdapter;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.chat.adapter.VoicePlayClickListener;
import com.aldelix.fellow.chat.applib.controller.HXSDKHelper;
import com.aldelix.fellow.chat.utils.CommonUtils;
import com.aldelix.fellow.chat.utils.SmileUtils;
import com.aldelix.fellow.chat.widget.PasteEditText;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.InteractionGameMsgManager;
import com.aldelix.fellow.database.PigHeadManager;
import com.aldelix.fellow.database.SentGameRecordManager;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.GetInteractionBean;
import com.aldelix.fellow.network.bean.meta.ChatUser;
import com.aldelix.fellow.network.bean.meta.Group;
import com.aldelix.fellow.network.bean.meta.Interaction;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.bean.meta.RTNativeExtMessage;
import com.aldelix.fellow.network.bean.meta.RTNativeMessage;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.view.IndexBodyGridView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天页面
 * 
 */
@SuppressLint("HandlerLeak")
public class NewChatActivity extends FellowBaseActivity {

public static final String COPY_IMAGE = "EASEMOBIMG";
	
	/**
	 * Set to this in setupView and cleared in onDestroy. showGameDialog and showDeleteMsgDialog
	 * pass it as the dialog context, so those dialogs need setupView to have run first.
	 */
	public static NewChatActivity mInstance = null;

	private ListView mMessageList;

	private PasteEditText mEditTextContent;

	private RelativeLayout mEditTextLayout;

	private View mMoreBtn;

	private View mSetKeyboardModeBtn;

	private View mSetVoiceModeBtn;

	private View mEmojiBtn;

	private View mPressToSpeakBtn;

	private View mSendBtn;

	private ViewPager mEmojiViewPager;

	private LinearLayout mEmojiContainer;

	private GridView mActionGridView;
	
	private LinearLayout mMoreLayout;

	/**
	 * Fetched in setupView by mToChatUsername. Every send method except sendCMD and sendMeetCard
	 * appends to it before refreshing the adapter.
	 */
	private EMConversation mConversation;

	// 给谁发送消息
	private String mToChatUsername;

	/**
	 * Built in initView with mMicImgHandler, so the recorder's messages drive the microphone
	 * animation while recording.
	 */
	private VoiceRecorder mVoiceRecorder;

	/**
	 * Only assigned for group chats and stays null for one-to-one chats.
	 */
	private EMGroup mGroup;

	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;

	// 聊天类型
	private int mChatType;
	/**
	 * These are the only accepted values of the "chatType" extra; setupView finishes the activity
	 * for any other value.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	// 自己账号
	private AccountManager.Account mAccount = AccountManager.getInstance().getCurrentAccount();

	/**
	 * Overlay shown while the press-to-speak button is held and hidden on release, cancel or
	 * failure.
	 */
	private View mRecordContainer;

	/**
	 * Created in setupView after mConversation is set. onResume, the receivers and the send
	 * methods all call refresh on it, so they must not run before setupView.
	 */
	private NewMessageAdapter mAdapter;

	private ImageView mMicIv;

	/**
	 * Fourteen frames indexed directly by msg.what in mMicImgHandler, so the recorder must send
	 * values from 0 to 13.
	 */
	private Drawable[] micImages;

	private TextView mRecordHintTv;

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may touch mMicIv.
	 */
	private Handler mMicImgHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 切换msg切换图片
			mMicIv.setImageDrawable(micImages[msg.what]);
		}
	};

	// 本地图片地址
	private File mCameraFile;

	// 群聊提示
	private TextView mGroupChatNotifyTv;

	// 播放语音的Id
	public String mPlayMsgId;

	/**
	 * Shared by the game dialog and the delete dialog. Each click handler dismisses it and sets it
	 * to null, so only the most recently shown dialog is tracked.
	 */
	private AlertDialog mDialog;

	/**
	 * Spinner shown above the list while ListScrollListener loads an older page.
	 */
	private ProgressBar mLoadMorePb;

	private boolean bIsLoading;

	/**
	 * Becomes false once a page returns fewer than mPageSize messages. For example, a page of 13
	 * stops all further loading for this screen.
	 */
	private boolean bHaveMoreData = true;

	/**
	 * Number of older messages requested per scroll-to-top load.
	 */
	private final int mPageSize = 20;

	// 录音时保持唤醒
	private PowerManager.WakeLock wakeLock;

	private InputMethodManager mImm;
	
	private GroupListener mGroupListener;

	/**
	 * Added to FellowService in onCreate and removed in onDestroy. Replies for other requests also
	 * reach it, so each handler first compares the transaction id with the one this screen stored.
	 */
	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onBatchGetByChatUsername(int transactionId,
				Map<String, ChatUser> userMap) {
			// Only the latest name request is matched, because doGetBatchByChatUsernameForGroup
			// overwrites mGetUserNameTid each time it sends one.
			if (mGetUserNameTid == transactionId) {
				// Every returned ChatUser is cached by chat username, then the adapter is notified
				// so rows already on screen redraw with the new data.
				if (userMap != null && userMap.size() > 0) {
					for (Map.Entry<String, ChatUser> entry : userMap.entrySet()) {
						MemoryDataCenter.getInstance().put(entry.getKey(),
								entry.getValue());
					}

					ChatUser user = userMap.get(mToChatUsername);
					mAdapter.notifyDataSetChanged();
					// Only a one-to-one chat takes its title from the fetched user; a group chat
					// keeps the group name set in setupView.
					if (mChatType == CHATTYPE_SINGLE)
						getCustomActionBar().setMiddleTitle(user.nickname);
				}
			}
		}

		@Override
		public void onBatchGetByChatUsernameError(int transactionId,
				String errCode) {
			if (mGetUserNameTid == transactionId) {
			}
		}

		@Override
		public void onGetInteraction(int transactionId, GetInteractionBean bean) {
			// Reply to doGetInteractionByType: the returned interaction is turned into a card
			// message and sent.
			if (mGetInteractionByTypeTid == transactionId) {
				sendInteractionMsg(bean.interaction);
			}
		}

		@Override
		public void onGetInteractionError(int transactionId, String errCode) {
			if (mGetInteractionByTypeTid == transactionId) {
				// The error code itself is shown as the toast text.
				showToast(errCode);
			}
		}
	};
	
	/**
	 * A one-to-one target goes under "userId", while a group target goes under "groupId" together
	 * with "groupName". setupView and onNewIntent read these same keys.
	 */
	public static void startActivity(Activity context, int chatType, String chatName, String groupName) {
		Intent intent = new Intent(context, NewChatActivity.class);
		intent.putExtra("chatType", chatType);
		if (chatType == CHATTYPE_SINGLE) {// 单聊
			intent.putExtra("userId", chatName);
		} else {
			intent.putExtra("groupId", chatName);
			intent.putExtra("groupName", groupName);
		}
		context.startActivity(intent);
		// This enter animation pairs with the push_right_out exit set in onCreate.
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomActionBar();
		setActivityFinishAnim(R.anim.push_right_out);
		setContentView(R.layout.activity_chat_new);
		// The right-hand action opens chat settings for the current chat type and target.
		getCustomActionBar().setRightAction(-1, getString(R.string.more));
		getCustomActionBar().setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatSettingActivity.startActivity(NewChatActivity.this,
						mChatType, mToChatUsername);
			}
		});
		// Bound here and unbound in onDestroy.
		MediaPlayerWrapper.getInstance().doBindService(this);
		// Registered before setupView runs, so the name request that setupView may send already
		// has a listener for its reply.
		FellowService.getInstance().addListener(mCallback);
		// initView must run first, because setupView uses views that initView looks up, such as
		// mMessageList and mGroupChatNotifyTv.
		initView();
		setupView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mGroup != null) {
		}

		// Re-reads the conversation so changes made while the screen was paused appear in the
		// list.
		mAdapter.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases a wake lock left held by a recording that was interrupted by leaving the
		// screen.
		if (wakeLock.isHeld())
			wakeLock.release();
		if (VoicePlayClickListener.isPlaying
				&& VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}

		// A recording in progress is discarded rather than sent. Exceptions are swallowed so the
		// rest of onPause still completes.
		try {
			// 停止录音
			if (mVoiceRecorder.isRecording()) {
				mVoiceRecorder.discardRecording();
				mRecordContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
		
		// Posts a loopback event so the message list elsewhere refreshes after this chat closes.
		LoopBack lb = new LoopBack();
		lb.mType = FellowConstants.LoopBack_Type.Refresh_Message_List;
		FellowService.getInstance().doLoopBack(lb);
		
		FellowService.getInstance().removeListener(mCallback);

		mInstance = null;
		// Cancels every pig-head timer and drops queued handler messages, so no TimerTask can
		// trigger a refresh on a destroyed screen.
		for (Timer timer : mPigHeadTimer.values()) {
			timer.cancel();
		}
		mPigHeadTimer.clear();
		mPigHeadHandler.removeCallbacksAndMessages(null);
		EMGroupManager.getInstance().removeGroupChangeListener(mGroupListener);
		EMChatManager.getInstance().unregisterEventListener(mEMEventListener);
		
		MediaPlayerWrapper.getInstance().doUnbindService(this);
		
		try {
			unregisterReceiver(mPigHeadReceiver);
		} catch (Exception e) {
			// 注意，如果没有注册就调用unregisterReceiver()就会导致异常
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 保证只有一个聊天页面
		String username = intent.getIntExtra("chatType", -1) == CHATTYPE_GROUP
				? intent.getStringExtra("groupId") : intent.getStringExtra("userId");
		// If the new intent is for the same target, this screen stays. Otherwise it finishes and
		// relaunches with the new intent, so at most one chat screen is open. For example, in chat
		// A, opening chat B closes A and starts B.
		if (mToChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks or captures return another result code and are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FellowConstants.REQUEST_ALBUM_PHOTO:
				if (data != null) {
					ArrayList<String> picList = (ArrayList<String>) data.getSerializableExtra("extra_album_list");
					if (picList != null && picList.size() > 0) {
						for (String picPath : picList) {
							picPath = picPath.substring("file://".length());
							sendPicture(picPath);
						}
					}
				}
				break;
			case FellowConstants.REQUEST_CAMERA_PHOTO:
				// mCameraFile was set in selectPicFromCamera before the camera started, and the
				// camera wrote the photo there through EXTRA_OUTPUT.
				if (mCameraFile != null && mCameraFile.exists()) {
					sendPicture(mCameraFile.getAbsolutePath());
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open more or emoji panel; only a second press leaves the screen.
		if (mMoreLayout.getVisibility() == View.VISIBLE) {
			mMoreLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 获取toChatUsername
	 * 
	 */
	public String getToChatUsername() {
		return mToChatUsername;
	}

	/**
	 * 获取mMessageList
	 * 
	 */
	public ListView getMessageListView() {
		return mMessageList;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mRecordContainer = findViewById(R.id.recording_container);
		mMicIv = (ImageView) findViewById(R.id.mic_image);
		mRecordHintTv = (TextView) findViewById(R.id.recording_hint);
		mLoadMorePb = (ProgressBar) findViewById(R.id.pb_load_more);
		mMessageList = (ListView) findViewById(R.id.list);
		mEditTextLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
		mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
		mEditTextContent.setOnClickListener(mOnClick);
		mSetKeyboardModeBtn = findViewById(R.id.btn_set_mode_keyboard);
		mSetKeyboardModeBtn.setOnClickListener(mOnClick);
		mSetVoiceModeBtn = findViewById(R.id.btn_set_mode_voice);
		mSetVoiceModeBtn.setOnClickListener(mOnClick);
		mMoreBtn = findViewById(R.id.btn_more);
		mMoreBtn.setOnClickListener(mOnClick);
		mSendBtn = findViewById(R.id.btn_send);
		mSendBtn.setOnClickListener(mOnClick);
		mEmojiBtn = findViewById(R.id.btn_expression);
		mEmojiBtn.setOnClickListener(mOnClick);
		mEmojiContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		mEmojiViewPager = (ViewPager) findViewById(R.id.vPager);
		mPressToSpeakBtn = findViewById(R.id.btn_press_to_speak);
		mActionGridView = (GridView) findViewById(R.id.gv_action);
		mMoreLayout = (LinearLayout) findViewById(R.id.more);
		
		// The grid positions are fixed below (0 album, 1 camera, 2 dialect, 3 childhood, 4 truth),
		// so the item order in ActionGridAdapter must match.
		mActionGridView.setAdapter(new ActionGridAdapter(this));
		mActionGridView.setSelector(android.R.color.transparent);

		mActionGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					selectPicFromLocal(); // 图库选择图片
					break;
				case 1:
					selectPicFromCamera(); // 点击照相图标
					break;
				case 2: {
					// A stored count of intro dialogs remains for each game type. While it is
					// positive, it is decremented and saved and the dialog is shown, and sending
					// happens only if the user confirms. At zero the game is sent directly. For
					// example, a count of 2 shows the dialog twice, then the third tap sends at
					// once.
					int mDialectDialogCount = SentGameRecordManager
							.getInstance().getshowDialogCountsByType(
									mAccount.mUid, "DIALECT");
					if (mDialectDialogCount > 0) {
						if (--mDialectDialogCount >= 0)
							SentGameRecordManager.getInstance()
									.setShowDialogCountsByType(mAccount.mUid,
											"DIALECT",
											mDialectDialogCount);
						showGameDialog("DIALECT");
					} else {
						sendInteraction("DIALECT");
					}
				}
					break;
				case 3: {
					int mChildhoodDialogCount = SentGameRecordManager
							.getInstance()
							.getshowDialogCountsByType(mAccount.mUid,
									"CHILDHOOD");
					if (mChildhoodDialogCount > 0) {
						if (--mChildhoodDialogCount >= 0)
							SentGameRecordManager
									.getInstance()
									.setShowDialogCountsByType(
											mAccount.mUid,
											"CHILDHOOD",
											mChildhoodDialogCount);
						showGameDialog("CHILDHOOD");
					} else {
						sendInteraction("CHILDHOOD");
					}
				}
					break;
				case 4: {

					int mTruthDialogCount = SentGameRecordManager
							.getInstance().getshowDialogCountsByType(
									mAccount.mUid, "TRUTH");
					if (mTruthDialogCount > 0) {
						if (--mTruthDialogCount >= 0)
							SentGameRecordManager.getInstance()
									.setShowDialogCountsByType(mAccount.mUid,
											"TRUTH",
											mTruthDialogCount);
						showGameDialog("TRUTH");
					} else {
						sendInteraction("TRUTH");
					}
				}
					break;
				}
			}
		});

		// Frames are ordered from the first to the fourteenth record_animate image, matching
		// msg.what 0 to 13.
		micImages = new Drawable[] {
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05),
				getResources().getDrawable(R.drawable.record_animate_06),
				getResources().getDrawable(R.drawable.record_animate_07),
				getResources().getDrawable(R.drawable.record_animate_08),
				getResources().getDrawable(R.drawable.record_animate_09),
				getResources().getDrawable(R.drawable.record_animate_10),
				getResources().getDrawable(R.drawable.record_animate_11),
				getResources().getDrawable(R.drawable.record_animate_12),
				getResources().getDrawable(R.drawable.record_animate_13),
				getResources().getDrawable(R.drawable.record_animate_14), };

		// 表情list
		resList = getExpressionRes(78);
		// 初始化表情viewpager
		List<View> views = new ArrayList<View>();
		// Four pages hold the 78 names: indexes 0–19, 20–39, 40–59 and 60–77, the last page having
		// 18 icons. Each page also gets a delete key.
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		View gv3 = getGridChildView(3);
		View gv4 = getGridChildView(4);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		mEmojiViewPager.setAdapter(new ExpressionPagerAdapter(views));

		mEditTextLayout.requestFocus();
		// The recorder reports to mMicImgHandler, which swaps the microphone frame.
		mVoiceRecorder = new VoiceRecorder(mMicImgHandler);
		mPressToSpeakBtn.setOnTouchListener(new PressToSpeakListener());
		mEditTextContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMoreLayout.setVisibility(View.GONE);
				mActionGridView.setVisibility(View.GONE);
			}
		});
		// Non-empty text shows the Send button in place of More, and clearing the text swaps them
		// back.
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					mMoreBtn.setVisibility(View.GONE);
					mSendBtn.setVisibility(View.VISIBLE);
				} else {
					mMoreBtn.setVisibility(View.VISIBLE);
					mSendBtn.setVisibility(View.GONE);
				}

			}
		});
		// A View keeps one OnClickListener, so this replaces the two listeners set on the input
		// box earlier. Tapping the box jumps to the last message and closes an open panel.
		mEditTextContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMessageList.setSelection(mMessageList.getCount() - 1);
				if (mMoreLayout.getVisibility() == View.VISIBLE) {
					mMoreLayout.setVisibility(View.GONE);
					mActionGridView.setVisibility(View.GONE);
					mEmojiContainer.setVisibility(View.GONE);
				}

			}
		});
		mGroupChatNotifyTv = (TextView) findViewById(R.id.group_chat_notification);

	}

	/**
	 * 初始化界面
	 */
	private void setupView() {
		// From here on, the dialogs that use mInstance can be shown.
		mInstance = this;
		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// A partial wake lock keeps the CPU running while a voice note is recorded;
		// PressToSpeakListener acquires it and releases it.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "chat");

		// 获取传过来的参数
		mChatType = getIntent().getIntExtra("chatType", -1);

		// finish() only marks the activity to close, so the code below still runs.
		if (mChatType != CHATTYPE_SINGLE && mChatType != CHATTYPE_GROUP) {
			finish();
		}

		if (mChatType == CHATTYPE_SINGLE) { // 单聊
			mToChatUsername = getIntent().getStringExtra("userId");
			// A cached user sets the title at once. Otherwise a name request is sent, and
			// mCallback sets the title when the reply arrives.
			if (!MemoryDataCenter.getInstance().isExists(mToChatUsername)) {
				doGetBatchByChatUsername();
			} else {
				ChatUser user = (ChatUser) MemoryDataCenter.getInstance()
						.getObject(mToChatUsername);
				getCustomActionBar().setMiddleTitle(user.nickname);
			}
		} else {
			mToChatUsername = getIntent().getStringExtra("groupId");
			mGroup = EMGroupManager.getInstance().getGroup(mToChatUsername);
			String groupName = getIntent().getStringExtra("groupName");
			getCustomActionBar().setMiddleTitle(groupName);
			// 加入聊天室
			FellowService.getInstance().doJoinByGroupChatname(mToChatUsername);
			// The banner fades in over 500 ms showing the first notice.
			AlphaAnimation alphaShowAnim = new AlphaAnimation(0, 1);
			alphaShowAnim.setDuration(500);
			mGroupChatNotifyTv.setVisibility(View.VISIBLE);
			mGroupChatNotifyTv.startAnimation(alphaShowAnim);
			AlphaAnimation alphaDissapearAnim = new AlphaAnimation(1, 0);
			alphaDissapearAnim.setDuration(500);
			alphaDissapearAnim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mGroupChatNotifyTv.setVisibility(View.GONE);
				}
			});
			mGroupChatNotifyTv.setText(R.string.group_chat_first_notify);
			// After 5 seconds the banner switches to the second notice.
			mGroupChatNotifyTv.postDelayed(new Runnable() {
				@Override
				public void run() {
					mGroupChatNotifyTv
							.setText(R.string.group_chat_second_notify);
				}
			}, 5000);
			mGroupChatNotifyTv.setText(R.string.group_chat_first_notify);
			// At 8 seconds the banner starts a 500 ms fade-out, and its listener sets it to GONE
			// when the fade ends.
			mGroupChatNotifyTv.postDelayed(new Runnable() {
				@Override
				public void run() {
					mGroupChatNotifyTv.startAnimation(alphaDissapearAnim);
				}
			}, 8000);
		}
		// 获取此会话的所有消息
		mConversation = EMChatManager.getInstance().getConversation(
				mToChatUsername);
		// 设置所有的消息为已读
		mConversation.resetUnreadMsgCount();
		// initPigHeadMap runs before setAdapter, so the pig-head data is ready when rows are first
		// drawn.
		mAdapter = new NewMessageAdapter(this, mToChatUsername);
		// 显示消息
		initPigHeadMap();
		mMessageList.setAdapter(mAdapter);
		mMessageList.setOnScrollListener(new ListScrollListener());

		// Starts scrolled to the newest message when the conversation has any.
		int count = mMessageList.getCount();
		if (count > 0) {
			mMessageList.setSelection(count - 1);
		}
		// Touching the list hides the keyboard and both panels. Returning false lets the list
		// still handle the touch and scroll.
		mMessageList.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				mMoreLayout.setVisibility(View.GONE);
				mActionGridView.setVisibility(View.GONE);
				mEmojiContainer.setVisibility(View.GONE);
				return false;
			}
		});
		// Unregistered in onDestroy along with the group listener.
		EMChatManager.getInstance().registerEventListener(mEMEventListener);

		mGroupListener = new GroupListener();
		EMGroupManager.getInstance().addGroupChangeListener(mGroupListener);
		

		// "notifyPigHead" is the same action string that sendCMD uses for its command message.
		IntentFilter pigHeadFilter = new IntentFilter("notifyPigHead");
		registerReceiver(mPigHeadReceiver, pigHeadFilter);

	}

	/**
	 * Group messages are matched by their recipient, the group id, and one-to-one messages by
	 * their sender, ignoring case. Messages for this chat are redrawn through runOnUiThread; all
	 * others go to the app notifier.
	 */
	private EMEventListener mEMEventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			switch (event.getEvent()) {
			case EventNewMessage: { // 有消息到来
				EMMessage message = (EMMessage) event.getData();
				// 判断如果不是当前正在聊天对象的消息的话直接返回
				String username = null;
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					username = message.getTo();
				} else {
					username = message.getFrom();
				}
				if (username.equalsIgnoreCase(mToChatUsername)) {
					refreshUIWithNewMessage();
				} else {
					// 如果消息不是和当前聊天ID的消息
					HXSDKHelper.getInstance().getNotifier()
							.onNewMsg(message);
				}
				break;
			}
			default:
				break;
			}

		}
	};

	/**
	 * 点击事件监听器
	 */
	private OnClickListener mOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_set_mode_voice: // 语音按钮
				setModeVoice();
				break;

			case R.id.btn_set_mode_keyboard: // 键盘按钮
				setModeKeyboard();
				break;

			case R.id.btn_expression: // 表情按钮
				showEmojiLayout();
				break;

			case R.id.btn_more: // 更多按钮
				showMoreLayout();
				break;

			// 点击发送按钮(发文字和表情)
			case R.id.btn_send:
				// The raw text is passed on; sendText ignores it only when it is empty.
				String content = mEditTextContent.getText().toString();
				sendText(content);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Does nothing when the soft input mode is SOFT_INPUT_STATE_HIDDEN or no view has focus,
		// since hiding needs a focused window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				mImm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Ids of the latest pending FellowService requests, compared by mCallback to pick out this
	 * screen's replies.
	 */
	private int mGetUserNameTid;
	private int mGetInteractionByTypeTid;

	/**
	 * 批量获取昵称和头像
	 */
	private void doGetBatchByChatUsername() {
		// A request for a single name. If mToChatUsername is empty, the list is still sent, only
		// empty.
		ArrayList<String> chatUsernames = new ArrayList<String>();
		if (!TextUtils.isEmpty(mToChatUsername))
			chatUsernames.add(mToChatUsername);
		mGetUserNameTid = FellowService.getInstance().doBatchGetByChatUsername(
				chatUsernames);
	}

	/**
	 * 批量获取昵称和头像(群组)
	 */
	public void doGetBatchByChatUsernameForGroup(String chatUsername) {
		// Holds the class lock while it checks the cache and sends. Users already cached cause no
		// request; otherwise the new transaction id replaces the previous one.
		synchronized (NewChatActivity.class) {
			if (!MemoryDataCenter.getInstance().isExists(chatUsername)) {
				ArrayList<String> chatUsernames = new ArrayList<String>();
				if (!TextUtils.isEmpty(chatUsername))
					chatUsernames.add(chatUsername);
				mGetUserNameTid = FellowService.getInstance()
						.doBatchGetByChatUsername(chatUsernames);
			}
		}
	}

	/**
	 * 按类型获取互动
	 */
	private void doGetInteractionByType(String type, String targetType) {
		// targetId stays 0 when the cached user or group is missing or its field read fails, and
		// the request is still sent with 0.
		long targetId = 0;
		if (targetType.equalsIgnoreCase("USER")) {
			ChatUser user = (ChatUser) MemoryDataCenter.getInstance()
					.getObject(mToChatUsername);
			try {
				targetId = user.uid;
			} catch (Exception e) {
			}
		} else if (targetType
				.equalsIgnoreCase("GROUP")) {
			Group group = (Group) MemoryDataCenter.getInstance().getObject(
					mToChatUsername);
			try {
				targetId = group.gid;
			} catch (Exception e) {
			}
		}
		mGetInteractionByTypeTid = FellowService.getInstance()
				.doGetInteractionByType(type, targetType, targetId);
	}

	/**
	 * 显示语音图标按钮
	 * 
	 */
	private void setModeVoice() {
		// Switches to voice input: the text row and panels hide, and the hold-to-talk button and
		// keyboard toggle appear.
		hideKeyboard();
		mEditTextLayout.setVisibility(View.GONE);
		mMoreLayout.setVisibility(View.GONE);
		mSetVoiceModeBtn.setVisibility(View.GONE);
		mSetKeyboardModeBtn.setVisibility(View.VISIBLE);
		mSendBtn.setVisibility(View.GONE);
		mMoreBtn.setVisibility(View.VISIBLE);
		mPressToSpeakBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示键盘图标
	 */
	private void setModeKeyboard() {
		mEditTextLayout.setVisibility(View.VISIBLE);
		mMoreLayout.setVisibility(View.GONE);
		mSetKeyboardModeBtn.setVisibility(View.GONE);
		mSetVoiceModeBtn.setVisibility(View.VISIBLE);
		mPressToSpeakBtn.setVisibility(View.GONE);
		mEditTextContent.requestFocus();
		// Chooses between More and Send by the current text, the same way the text watcher does.
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
			mMoreBtn.setVisibility(View.VISIBLE);
			mSendBtn.setVisibility(View.GONE);
		} else {
			mMoreBtn.setVisibility(View.GONE);
			mSendBtn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 显示图标按钮页
	 */
	private void showMoreLayout() {
		// Opens the panel with the action grid, hides the emoji pager and the keyboard, and
		// returns to text mode.
		mMoreLayout.setVisibility(View.VISIBLE);
		mActionGridView.setVisibility(View.VISIBLE);
		mEmojiContainer.setVisibility(View.GONE);
		hideKeyboard();
		mEditTextLayout.setVisibility(View.VISIBLE);
		mSetVoiceModeBtn.setVisibility(View.VISIBLE);
		mSetKeyboardModeBtn.setVisibility(View.GONE);
		mEditTextContent.requestFocus();
		mPressToSpeakBtn.setVisibility(View.GONE);
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
			mMoreBtn.setVisibility(View.VISIBLE);
			mSendBtn.setVisibility(View.GONE);
		} else {
			mMoreBtn.setVisibility(View.GONE);
			mSendBtn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 显示表情
	 */
	private void showEmojiLayout() {
		// Opens the same panel with the emoji pager in place of the action grid.
		mMoreLayout.setVisibility(View.VISIBLE);
		mActionGridView.setVisibility(View.GONE);
		mEmojiContainer.setVisibility(View.VISIBLE);
		hideKeyboard();
		mEditTextLayout.setVisibility(View.VISIBLE);
		mSetVoiceModeBtn.setVisibility(View.VISIBLE);
		mSetKeyboardModeBtn.setVisibility(View.GONE);
		mEditTextContent.requestFocus();
		mPressToSpeakBtn.setVisibility(View.GONE);
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
			mMoreBtn.setVisibility(View.VISIBLE);
			mSendBtn.setVisibility(View.GONE);
		} else {
			mMoreBtn.setVisibility(View.GONE);
			mSendBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从图库获取图片
	 */
	private void selectPicFromLocal() {
		// The request code REQUEST_ALBUM_PHOTO pairs with the album branch in onActivityResult.
		AlbumActivity.startActivityForResult(this, FellowConstants.REQUEST_ALBUM_PHOTO, 6);
	}

	/**
	 * 照相获取图片
	 */
	private void selectPicFromCamera() {
		// Without external storage no file can be written, so capture is refused with a toast.
		if (!CommonUtils.isExitsSdcard()) {
			showToast("SD卡不存在，不能拍照");
			return;
		}
		// The file name is the user name followed by the current time in milliseconds and ".jpg".
		// Parent folders are created so the camera can write to it.
		mCameraFile = new File(PathUtil.getInstance().getImagePath(),
				FellowApp.getAppInstance().getUserName()
						+ System.currentTimeMillis() + ".jpg");
		mCameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile)),
				FellowConstants.REQUEST_CAMERA_PHOTO);
	}

	/**
	 * Sends a "MESSAGE" log with the chat type, the message type and both chat usernames. An empty
	 * messageType logs nothing, so card types that end up with an empty type are not logged.
	 */
	private void doLog(String messageType) {
		if (!TextUtils.isEmpty(messageType)) {
			Map<String, String> data = new HashMap<String, String>();
			if (mChatType == CHATTYPE_SINGLE)
				data.put("chatType", "single");
			else
				data.put("chatType", "group");
			
			data.put("messageType", messageType);
			data.put("toChatUsername", mToChatUsername);
			data.put("myChatUsername", mAccount.mChatUsername);
			FellowService.getInstance().doLog(
					"MESSAGE",
					data);
		}
	}

	/**
	 * 显示互动dialog
	 * 
	 * @param interactionType
	 */
	private void showGameDialog(String interactionType) {
		// Texts are chosen by game type; an unknown type leaves all three empty.
		String content = "";
		String negBtn = "";
		String posBtn = "";
		if (interactionType
				.equalsIgnoreCase("DIALECT")) {
			content = getString(R.string.dialect_dialog_content_tips);
			negBtn = getString(R.string.dialect_dialog_neg_btn);
			posBtn = getString(R.string.dialect_dialog_pos_btn);
		} else if (interactionType
				.equalsIgnoreCase("CHILDHOOD")) {
			content = getString(R.string.childhood_dialog_content_tips);
			negBtn = getString(R.string.childhood_dialog_neg_btn);
			posBtn = getString(R.string.childhood_dialog_pos_btn);
		} else if (interactionType
				.equalsIgnoreCase("TRUTH")) {
			content = getString(R.string.truth_dialog_content_tips);
			negBtn = getString(R.string.truth_dialog_neg_btn);
			posBtn = getString(R.string.truth_dialog_pos_btn);
		}
		mDialog = FellowDialogUtils.createEgmBtnDialog(mInstance, null,
				content, negBtn, posBtn, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button's tag carries a DialogInterface button code. Only the
						// positive button sends the interaction, and every button closes the
						// dialog.
						int which = (Integer) v.getTag();
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE: {
							sendInteraction(interactionType);
						}
							break;
						default:
							break;
						}

						if (mDialog.isShowing() && mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
					}
				});
		mDialog.show();
	}

	/**
	 * 删除消息
	 */
	public void showDeleteMsgDialog(final int position) {
		// A one-item menu whose only entry deletes the message at the given list position.
		mDialog = FellowDialogUtils.createMenuDialog(mInstance, null,
				new String[] { getString(R.string.delete) },
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						doDeleteMsg(position);
						if (null != mDialog && mDialog.isShowing()) {
							mDialog.dismiss();
							mDialog = null;
						}
					}
				});
		mDialog.show();
	}

	private void doDeleteMsg(int position) {
		try {
			// The adapter position is resolved to a message, which is removed by id. Any
			// exception, such as a stale position, is swallowed and leaves the list unchanged.
			EMMessage message = mAdapter.getItem(position);
			mConversation.removeMessage(message.getMsgId());
			mAdapter.refresh();
		} catch (Exception e) {
		}
	}

	/**
	 * 发送文本消息
	 * 
	 * @param content
	 *            message
	 */
	public void sendText(String content) {

		// Only empty content is skipped; text made only of spaces is still sent.
		if (content.length() > 0) {
			EMMessage message = EMMessage
					.createSendMessage(EMMessage.Type.TXT);
			// 如果是群聊，设置chattype,默认是单聊
			if (mChatType == CHATTYPE_GROUP)
				message.setChatType(ChatType.GroupChat);

			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// 设置要发给谁,用户username或者群聊groupid
			message.setReceipt(mToChatUsername);
			// 把messgage加到conversation中
			mConversation.addMessage(message);
			// 通知adapter有消息变动，adapter会根据加入的这条message显示消息和调用sdk的发送方法
			mAdapter.refresh();
			mMessageList.setSelection(mMessageList.getCount() - 1);
			// Clearing the box makes the text watcher swap Send back to More.
			mEditTextContent.setText("");

			doLog("txt");
			// Marks the result as OK so a caller started for a result can tell a message was sent.
			setResult(Activity.RESULT_OK);

		}
	}

	/**
	 * 发送语音
	 * 
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param isResend
	 */
	private void sendVoice(String filePath, String fileName, String length,
			boolean isResend) {
		// Returns silently when the recorded file is missing.
		if (!(new File(filePath).exists())) {
			return;
		}
		try {
			final EMMessage message = EMMessage
					.createSendMessage(EMMessage.Type.VOICE);
			// 如果是群聊，设置chattype,默认是单聊
			if (mChatType == CHATTYPE_GROUP)
				message.setChatType(ChatType.GroupChat);
			message.setReceipt(mToChatUsername);
			// The length arrives as a string and is parsed here; a bad value throws and is caught
			// below, so nothing is sent.
			int len = Integer.parseInt(length);
			VoiceMessageBody body = new VoiceMessageBody(new File(filePath),
					len);
			message.addBody(body);

			// 把消息加入到此会话对象中
			mConversation.addMessage(message);
			mAdapter.refresh();
			mMessageList.setSelection(mMessageList.getCount() - 1);

			doLog("voice");
			setResult(Activity.RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送图片
	 * 
	 * @param filePath
	 */
	private void sendPicture(final String filePath) {
		final EMMessage message = EMMessage
				.createSendMessage(EMMessage.Type.IMAGE);

		// 如果是群聊，设置chattype,默认是单聊
		if (mChatType == CHATTYPE_GROUP)
			message.setChatType(ChatType.GroupChat);

		message.setReceipt(mToChatUsername);
		// The image file at filePath becomes the message body.
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.addBody(body);
		mConversation.addMessage(message);
		mMessageList.setAdapter(mAdapter);
		mAdapter.refresh();
		mMessageList.setSelection(mMessageList.getCount() - 1);

		doLog("image");
		setResult(Activity.RESULT_OK);

	}

	/**
	 * Command messages go straight to the SDK and are not added to mConversation, so they never
	 * show in this list. Only the "notifyPigHead" action gets a body and attributes.
	 */
	public void sendCMD(String action, Map<String, Object> params) {
		final EMMessage message = EMMessage
				.createSendMessage(EMMessage.Type.CMD);
		// 如果是群聊，设置chattype,默认是单聊
		if (mChatType == CHATTYPE_GROUP) {
			message.setChatType(ChatType.GroupChat);
		} else {
			message.setChatType(ChatType.Chat);
		}
		message.setReceipt(mToChatUsername);
		if (action
				.equals("notifyPigHead")) {
			String pigHeadUser = (String) params
					.get("PigHeadUser");
			if (!TextUtils.isEmpty(pigHeadUser)) {
				// Records the pig-head locally, using the message's own time, before sending, then
				// rebuilds the map and timers so the change shows at once.
				PigHeadManager
						.getInstance()
						.setPigHeadRecord(mAccount.mUid, mToChatUsername,
								pigHeadUser, message.getMsgTime());
				initPigHeadMap();
				mAdapter.refresh();
			}
			CmdMessageBody cmdBody = new CmdMessageBody(action);
			// params must hold an Integer "QuestionId" and a Boolean "Correct". The casts unbox
			// them, so a missing entry throws here.
			message.setAttribute(
					"QuestionId",
					(int) params
							.get("QuestionId"));
			message.setAttribute(
					"PigHeadUser",
					(String) params
							.get("PigHeadUser"));
			message.setAttribute(
					"Action",
					action);
			message.setAttribute(
					"Correct",
					(boolean) params
							.get("Correct"));
			message.addBody(cmdBody);

		}

		try {
			EMChatManager.getInstance().sendMessage(message);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param msg
	 */
	public void sendMessageCard(RTNativeMessage msg) {
		// Sent only when the ext notify text is non-empty. The body carries the message text, and
		// the attributes mark it as a MessageCard.
		if (msg.getExt().getNotifyText().length() > 0) {
			EMMessage message = EMMessage
					.createSendMessage(EMMessage.Type.TXT);
			// 如果是群聊，设置chattype,默认是单聊
			if (mChatType == CHATTYPE_GROUP)
				message.setChatType(ChatType.GroupChat);

			TextMessageBody txtBody = new TextMessageBody(msg.getMessage());
			// 设置消息body
			message.addBody(txtBody);
			message.setAttribute("NotifyText", msg.getExt().getNotifyText());
			message.setAttribute("Style", "MessageCard");
			message.setAttribute("RuntuType", "Card");
			// 设置要发给谁,用户username或者群聊groupid
			message.setReceipt(mToChatUsername);
			// 把messgage加到conversation中
			mConversation.addMessage(message);
			// 通知adapter有消息变动，adapter会根据加入的这条message显示消息和调用sdk的发送方法
			mAdapter.refresh();
			mMessageList.setSelection(mMessageList.getCount() - 1);
			mEditTextContent.setText("");
			setResult(Activity.RESULT_OK);

		}
	}

	/**
	 * 发送MEET互动卡片
	 */
	public static void sendMeetCard(String chatUsername, String summary,
			String transText, String transAudio, int audioDuration,
			String senderTitle, String receiverTitle) {
		// Uses no activity state, so it works with no open chat screen and does not add to or
		// redraw any conversation. The message keeps the SDK's default chat type.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setAttribute("RuntuType", "Card");
		message.setAttribute("Style", "WebViewCard");
		message.setAttribute("InteractionType",
				"MEET");
		if (transText != null) {
			message.setAttribute("TransText", transText);
		}
		// AudioDuration is attached only together with TransAudio, and the two titles only when
		// both are present.
		if (transAudio != null) {
			message.setAttribute("AudioDuration", audioDuration);
			message.setAttribute("TransAudio", transAudio);
		}
		if (senderTitle != null && receiverTitle != null) {
			message.setAttribute("SenderTitle", senderTitle);
			message.setAttribute("ReceiverTitle", receiverTitle);
		}
		TextMessageBody txtBody = new TextMessageBody(summary);
		message.setReceipt(chatUsername);
		if (txtBody != null) {
			message.addBody(txtBody);
		}
		EMChatManager.getInstance().sendMessage(message, null);
	}

	/**
	 * 发送互动消息
	 * 
	 * @param type
	 */
	private void sendInteraction(String type) {
		// SentGameRecordManager limits how often each game type is sent to this target. When
		// allowed, the interaction is fetched from the server and arrives in onGetInteraction,
		// which calls sendInteractionMsg.
		boolean bCanSendGame = SentGameRecordManager.getInstance()
				.canSentGameMsg(mAccount.mUid, mToChatUsername, type);
		if (bCanSendGame) {
			if (mChatType == CHATTYPE_GROUP) {
				doGetInteractionByType(type, "GROUP");
			} else {
				doGetInteractionByType(type, "USER");
			}
		} else {
			showToast(getString(R.string.send_game_too_quick_tips));
		}
	}

	/**
	 * 发送互动消息
	 * 
	 * @param interaction
	 */
	private void sendInteractionMsg(Interaction interaction) {
		// Builds a WebViewCard text message from a fetched interaction, and the whole interaction
		// is also stored as JSON under "Content". Of the three types, TRUTH and DIALECT store an
		// act record and a sent-game record for rate limiting, and CHILDHOOD stores neither.
		Gson gson = new Gson();
		String messageType = "";
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setAttribute("RuntuType", "Card");
		message.setAttribute("Style", "WebViewCard");
		message.setAttribute("InteractionType", interaction.type);
		message.setAttribute("ActId", String.valueOf(interaction.actId));
		TextMessageBody txtBody = null;
		boolean firstPrivate = false;
		RTNativeMessage msg = null;
		if (interaction.type
				.equals("TRUTH")) {
			messageType = "truth";
			txtBody = new TextMessageBody(String.format(getString(R.string.interaction_card_message), getString(R.string.truth)));
			message.setAttribute("OptionsCount",
					interaction.content.getOptions().length);

			// The -1 stored for truth games contrasts with dialect games, which store the
			// interaction's correct option index.
			InteractionGameMsgManager.getInstance()
					.insertInteractionMsgRecord(mAccount.mUid,
							interaction.actId, -1);
			SentGameRecordManager.getInstance().setSentGameRecord(
					mAccount.mUid, mToChatUsername,
					"TRUTH");

			// A first-private truth game also prepares a MessageCard notice, which is sent after
			// the game card.
			firstPrivate = interaction.content.isFirstPrivate();
			if (firstPrivate) {
				msg = new RTNativeMessage();
				RTNativeExtMessage extMsg = new RTNativeExtMessage();
				extMsg.setNotifyText("下面进入隐藏游戏——私密真心话，直击内心秘密");
				msg.setMessage("[互动] 真心话");
				msg.setExt(extMsg);
			}

		} else if (interaction.type
				.equals("CHILDHOOD")) {
			messageType = "childhood";
			txtBody = new TextMessageBody(String.format(getString(R.string.interaction_card_message), getString(R.string.childhoood)));
		} else if (interaction.type
				.equals("DIALECT")) {
			messageType = "dialect";
			txtBody = new TextMessageBody(String.format(getString(R.string.interaction_card_message), getString(R.string.dialect_challenge)));
			
			message.setAttribute("OptionsCount",
					interaction.content.getOptions().length);
			message.setAttribute("PublishNickname", mAccount.mNickname);

			InteractionGameMsgManager.getInstance()
					.insertInteractionMsgRecord(mAccount.mUid,
							interaction.actId,
							interaction.content.getCorrectIndex());
			SentGameRecordManager.getInstance().setSentGameRecord(
					mAccount.mUid, mToChatUsername,
					"DIALECT");

		}
		if (mChatType == CHATTYPE_GROUP)
			message.setChatType(ChatType.GroupChat);
		message.setAttribute("Content", gson.toJson(interaction));
		message.setAttribute("Uid", AccountManager
				.getInstance().getCurrentAccount().mUid);
		// An unrecognised type leaves txtBody null, so the message goes out with attributes but no
		// body.
		if (txtBody != null)
			message.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(mToChatUsername);
		// 把messgage加到conversation中
		mConversation.addMessage(message);
		// 通知adapter有消息变动，adapter会根据加入的这条message显示消息和调用sdk的发送方法
		mAdapter.refresh();
		mMessageList.setSelection(mMessageList.getCount() - 1);
		mEditTextContent.setText("");

		doLog(messageType);
		// 私密游戏，追加一条提示消息
		if (firstPrivate && msg != null)
			sendMessageCard(msg);
		setResult(Activity.RESULT_OK);
		// Closes the action panel once the game has been sent.
		mMoreLayout.setVisibility(View.GONE);
		mActionGridView.setVisibility(View.GONE);

	}

	/**
	 * 重发消息
	 * 
	 * @param resendPos
	 */
	public void resendMessage(int resendPos) {
		// Resetting the status to CREATE returns the message to its unsent state before the
		// adapter redraws it, and the list jumps to its position.
		EMMessage msg = mConversation.getMessage(resendPos);
		msg.status = EMMessage.Status.CREATE;
		mAdapter.refresh();
		mMessageList.setSelection(resendPos);
	}

	/**
	 * 表情list
	 */
	private List<String> resList;

	/**
	 * 生成表情资源名列表
	 * 
	 * @param getSum
	 * @return
	 */
	private List<String> getExpressionRes(int getSum) {
		// Produces names from "ee_1" to "ee_" + getSum, counting from 1.
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;
			reslist.add(filename);
		}
		return reslist;
	}

	/**
	 * 获取表情的gridview的子view
	 * 
	 * @param i
	 * @return
	 */
	private View getGridChildView(int i) {
		// Page i takes a slice of resList; an i outside 1 to 4 gives a page holding only the
		// delete key. resList needs at least 60 entries for the fixed slices.
		View view = View.inflate(this, R.layout.view_expression, null);
		IndexBodyGridView gv = (IndexBodyGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			List<String> list1 = resList.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(resList.subList(20, 40));
		} else if (i == 3) {
			list.addAll(resList.subList(40, 60));
		} else if (i == 4) {
			list.addAll(resList.subList(60, resList.size()));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,
				1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Emoji taps act only while the keyboard-mode button is hidden, that is, while the
				// text box is shown.
				String filename = expressionAdapter.getItem(position);
				try {
					// 文字输入框可见时，才可输入表情
					if (mSetKeyboardModeBtn.getVisibility() != View.VISIBLE) {
						if (filename != "delete_expression") { // 不是删除键，显示表情
							// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
							Class<?> clz = Class
									.forName("com.aldelix.fellow.chat.utils.SmileUtils");
							// Reads the static String field of SmileUtils whose name matches the
							// icon name, then appends its smiley text.
							Field field = clz.getField(filename);
							mEditTextContent.append(SmileUtils.getSmiledText(
									NewChatActivity.this,
									(String) field.get(null)));
						} else { // 删除文字或者表情
							if (!TextUtils.isEmpty(mEditTextContent.getText())) {
								
								// Deletion works on the text before the cursor. If the part from
								// the last '[' up to the cursor is a known SmileUtils key, the
								// whole token goes; otherwise one character goes. For example,
								// with the cursor at 5 and the last '[' at 2, characters 2 to 4
								// are removed if that token is a key, and only character 4
								// otherwise.
								int selectionStart = mEditTextContent.getSelectionStart();
								if (selectionStart > 0) {
									String tempStr = mEditTextContent.getText()
											.toString().substring(0, selectionStart);
									int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
									if (i != -1) {
										CharSequence cs = tempStr.substring(i, selectionStart);
										if (SmileUtils.containsKey(cs.toString()))
											mEditTextContent.getEditableText().delete(i,
													selectionStart);
										else
											mEditTextContent.getEditableText().delete(
													selectionStart - 1, selectionStart);
									} else {
										mEditTextContent.getEditableText().delete(
												selectionStart - 1, selectionStart);
									}
								}
							}
							
						}
					}
				} catch (Exception e) {
				}

			}
		});
		return view;
	}

	/**
	 * Event callbacks may not come on the UI thread, so the refresh is posted to it.
	 */
	private void refreshUIWithNewMessage() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.refreshSelectLast();
			}
		});
	}

	/**
	 * 发送语音的listener
	 * 
	 */
	class PressToSpeakListener implements View.OnTouchListener {
		/**
		 * Down starts recording, move shows a cancel hint when the finger leaves above the button,
		 * and up sends or discards. Returning true on down is what lets this view receive the
		 * later move and up events.
		 */
		@SuppressLint({ "ClickableViewAccessibility", "Wakelock" })
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!CommonUtils.isExitsSdcard()) {
					showToast("发送语音需要sdcard支持！");
					return false;
				}
				try {
					v.setPressed(true);
					// The wake lock is released on up or on a start failure.
					wakeLock.acquire();
					if (VoicePlayClickListener.isPlaying)
						VoicePlayClickListener.currentPlayListener
								.stopPlayVoice();
					mRecordContainer.setVisibility(View.VISIBLE);
					mRecordHintTv.setText(R.string.move_up_to_cancel);
					mRecordHintTv.setBackgroundColor(Color.TRANSPARENT);
					mVoiceRecorder.startRecording(null, mToChatUsername,
							getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (mVoiceRecorder != null)
						mVoiceRecorder.discardRecording();
					mRecordContainer.setVisibility(View.INVISIBLE);
					showToast(R.string.recoding_fail);
					return false;
				}

				return true;
			case MotionEvent.ACTION_MOVE: {
				// getY is relative to the button, so a negative value means the finger is above
				// its top edge.
				if (event.getY() < 0) {
					mRecordHintTv.setText(R.string.release_to_cancel);
					mRecordHintTv.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					mRecordHintTv.setText(R.string.move_up_to_cancel);
					mRecordHintTv.setBackgroundColor(Color.TRANSPARENT);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				mRecordContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				if (event.getY() < 0) {
					// 放弃录音
					mVoiceRecorder.discardRecording();

				} else {
					// 录音完毕，发送语音文件
					try {
						// A positive length sends the file. The value -1011 shows the
						// no-permission toast, and any other value shows the too-short toast.
						int length = mVoiceRecorder.stopRecoding();
						if (length > 0) {
							sendVoice(mVoiceRecorder.getVoiceFilePath(),
									mVoiceRecorder.getVoiceFileName(mToChatUsername),
									Integer.toString(length), false);
						} else if (length == -1011) {
							showToast("无录音权限");
						} else {
							showToast("录音时间太短");
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("发送失败，请检测服务器是否连接");
					}

				}
				return true;
			default:
				// Any other action, such as a cancel, hides the overlay and discards the
				// recording.
				mRecordContainer.setVisibility(View.INVISIBLE);
				if (mVoiceRecorder != null)
					mVoiceRecorder.discardRecording();
				return false;
			}
		}
	}

	/**
	 * Registered in setupView for "notifyPigHead" broadcasts; it reloads pig-head state and
	 * redraws the list.
	 */
	private BroadcastReceiver mPigHeadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initPigHeadMap();
			mAdapter.refresh();
		}
	};

	/**
	 * Maps a pig-head user to an expiry time in milliseconds, loaded from PigHeadManager.
	 */
	public Map<String, Long> mPigHeadMap = new HashMap<String, Long>();
	/**
	 * Holds one polling Timer per user in mPigHeadMap, cancelled and rebuilt whenever the map is
	 * reloaded.
	 */
	private Map<String, Timer> mPigHeadTimer = new HashMap<String, Timer>();

	/**
	 * The map is replaced from storage and then all timers are rebuilt to match it.
	 */
	public void initPigHeadMap() {
		mPigHeadMap.clear();
		mPigHeadMap = PigHeadManager.getInstance().getPigHeadMap(
				mAccount.mUid, mToChatUsername);
		initPigHeadTimer();
	}

	/**
	 * Each user gets a Timer that checks every 500 ms, starting at once. Timer threads are not the
	 * UI thread, so expiry is reported through mPigHeadHandler.
	 */
	private void initPigHeadTimer() {
		for (Timer oldTimer : mPigHeadTimer.values()) {
			oldTimer.cancel();
		}
		mPigHeadTimer.clear();
		if (mPigHeadMap.size() > 0) {
			for (final String pigHeadUser : mPigHeadMap.keySet()) {
				Timer timer = new Timer();
				mPigHeadTimer.put(pigHeadUser, timer);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							long expireTime = mPigHeadMap.get(pigHeadUser);
							// The entry is expired once now minus expiry is zero or more. For
							// example, with an expiry of 10,000 and a current time of 10,400, diff
							// is 400 and a message is posted. A removed entry unboxes null, and
							// the catch swallows it.
							long diff = System.currentTimeMillis() - expireTime;
							if (diff >= 0) {
								android.os.Message msg = new android.os.Message();
								msg.obj = timer;
								mPigHeadHandler.sendMessage(msg);
							}
						} catch (Exception e) {
						}
					}
				}, 0, 500);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mPigHeadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// On the UI thread it stops every timer, then reloads the map, which starts timers
			// only for the entries PigHeadManager still returns.
			for (Timer timer : mPigHeadTimer.values()) {
				timer.cancel();
			}
			initPigHeadMap();
			mAdapter.refresh();
		}
	};
	
	/**
	 * Both callbacks hop to the UI thread and close the screen only when the event concerns this
	 * chat's group.
	 */
	class GroupListener extends GroupReomveListener {

		@Override
		public void onGroupDestroy(final String groupId, String groupName) {
			// 群被解散
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mToChatUsername.equals(groupId)) {
						showToast("当前群聊已被群创建者解散");
						finish();
					}
				}
			});
		}

		@Override
		public void onUserRemoved(final String groupId, String groupName) {
			// 被管理员踢出群
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mToChatUsername.equals(groupId)) {
						showToast("你被群创建者从此群中移除");
						finish();
					}

				}
			});
		}
	}

	/**
	 * When scrolling stops at the top while no load is pending and more data may exist, up to
	 * mPageSize messages older than the first item are loaded from the database. One-to-one and
	 * group chats use different loaders.
	 */
	private class ListScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// 如果是第一条消息，还有数据就加载更多
				if (view.getFirstVisiblePosition() == 0 && !bIsLoading
						&& bHaveMoreData) {
					mLoadMorePb.setVisibility(View.VISIBLE);
					List<EMMessage> messages;
					// An empty list makes getItem(0) throw; the catch hides the spinner and stops.
					try {
						if (mChatType == CHATTYPE_SINGLE) {
							messages = mConversation.loadMoreMsgFromDB(mAdapter
									.getItem(0).getMsgId(), mPageSize);
						} else {
							messages = mConversation.loadMoreGroupMsgFromDB(
									mAdapter.getItem(0).getMsgId(), mPageSize);
						}
					} catch (Exception e1) {
						mLoadMorePb.setVisibility(View.GONE);
						return;
					}
					try {
						// Pauses 300 ms on the calling thread before the list is updated.
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}

					if (messages.size() != 0) {
						mAdapter.notifyDataSetChanged();
						// Selecting the last loaded older message keeps the view near where the
						// user was. For example, a page of 20 puts the selection at position 19,
						// just above the previous top row.
						mMessageList.setSelection(messages.size() - 1);
						if (messages.size() != mPageSize) {
							bHaveMoreData = false;
						}
					} else {
						bHaveMoreData = false;
					}
					mLoadMorePb.setVisibility(View.GONE);
					bIsLoading = false;
				}
			}
		}
	}
}
