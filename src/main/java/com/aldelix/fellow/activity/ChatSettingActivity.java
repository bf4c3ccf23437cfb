/*
 * Shows the settings for one chat conversation, either single or group, opened through
 * startActivity with a chat type and the peer's chat username. onCreate registers mCallback with
 * the shared FellowService, then runs initView to bind views before setupView reads the intent and
 * fills them in, so that order matters. When a group is not in MemoryDataCenter, setupView asks
 * the service for it. The callback then fills the header once the reply whose id matches mTid
 * arrives, and it caches every group returned. The switch stores a notification setting for this
 * pair of users through HXMsgNotifyManager, and the clear option deletes the local conversation
 * after the user confirms.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.aldelix.fellow.R;
import com.aldelix.fellow.app.MemoryDataCenter;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.HXMsgNotifyManager;
import com.aldelix.fellow.network.bean.meta.ChatUser;
import com.aldelix.fellow.network.bean.meta.Group;
import com.aldelix.fellow.network.form.UserListParams;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.FellowErrorUtils;
import com.aldelix.fellow.view.AvatorView;
import com.aldelix.fellow.widget.SlideSwitch;

import java.util.ArrayList;
import java.util.Map;

public class ChatSettingActivity extends FellowBaseActivity {

	/**
	 * Intent extra key under which startActivity stores the peer's chat username; setupView reads
	 * it back into mToChatUsername.
	 */
	private static final String TO_CHAT_USERNAME = "toChatUsername";

	/**
	 * Intent extra key for the chat type; setupView defaults it to -1 when absent, which matches
	 * neither the single nor the group type.
	 */
	private static final String CHAT_TYPE = "chatType";

	private SlideSwitch mSwitch;
	
	private AvatorView mAvator;
	
	private View         mLayoutForSingleChat;
	private TextView     mNicknameTv;
	private TextView 	 mRtIdTv;
	
	private TextView     mTvForGroupChat;
	
	private TextView     mClearAllMsgTv;
	
	private String 	     mToChatUsername;
	/**
	 * Chat username of the current account, read in the constructor; together with mToChatUsername
	 * it is the key pair for the notification setting.
	 */
	private String		 myChatUsername;

	/**
	 * Clear-messages confirmation dialog; its click handler dismisses it and sets this back to
	 * null.
	 */
	private AlertDialog mDialog;
	
	private View mProfileView;

	/**
	 * Receives replies from the shared FellowService; each handler acts only when the transaction
	 * id equals mTid, so replies to requests made elsewhere are ignored.
	 */
	private FellowCallBack mCallback = new FellowCallBack(){

		@Override
		public void onBatchGetByChatGroupname(int transactionId,
				Map<String, Group> groupMap) {
			if(mTid == transactionId) {
				if (groupMap != null) {
					// Every returned group is cached under its key, so a later visit to this
					// screen finds it in MemoryDataCenter and skips the request.
					for (Map.Entry<String, Group> entry : groupMap.entrySet()) {
						MemoryDataCenter.getInstance().put(entry.getKey(), entry.getValue());
					}
					// The group for this chat is looked up by its chat username; if the reply
					// lacks it, the header is left unfilled.
					final Group group = groupMap.get(mToChatUsername);
					if (group != null) {
						mAvator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_110, group.avatorUri);
						mTvForGroupChat.setVisibility(View.VISIBLE);
						getCustomActionBar().setMiddleTitle(group.groupname);
						final long gid = group.gid;
						mProfileView.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View arg0) {
								try {
									UserListActivity.startActivity(ChatSettingActivity.this, 
											UserListActivity.FROM_CHAT_SETTING,
											new UserListParams(gid),
											getString(R.string.chat_group_member));
								} catch (Exception e) {
								}
							}
							
						});
					}
				} else {
					// A null map is treated as a network failure: the screen closes and shows the
					// no-network message.
					finish();
					// 网络错误
					showToast(FellowErrorUtils.getErrorMessage("ERR_NO_NETWORK"));
				}
			}
		}

		@Override
		public void onBatchGetByChatGroupnameError(int transactionId,
				String errCode) {
			// A server error for this request shows the message for errCode and closes the screen.
			if (mTid == transactionId) {
				showToast(FellowErrorUtils.getErrorMessage(errCode));
				ChatSettingActivity.this.finish();
			}
		}
		
	};

	private View.OnClickListener mOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear_all_msg:
				showClearAllMsgDialog();
				break;
			}
		}
	};
	/**
	 * Id returned by the pending group request in doBatchGetByChatGroupname; it stays 0 until a
	 * request is made.
	 */
	private int mTid;

	
	/**
	 * Opens this screen with a slide-in animation; chatType should be
	 * NewChatActivity.CHATTYPE_SINGLE or CHATTYPE_GROUP, otherwise setupView calls finish.
	 */
	public static void startActivity(Activity context,
			int chatType, String toChatUsername) {
		Intent intent = new Intent(context, ChatSettingActivity.class);
		intent.putExtra(CHAT_TYPE, chatType);
		intent.putExtra(TO_CHAT_USERNAME, toChatUsername);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomActionBar();
		setActivityFinishAnim(R.anim.push_right_out);
		setContentView(R.layout.fragment_chat_setting);
		// Registered before setupView so that a group request started there can be answered;
		// onDestroy removes the same listener.
		FellowService.getInstance().addListener(mCallback);
		initView();
		setupView();
	
	}
	/**
	 * Runs before onCreate, so AccountManager must already hold a current account when the
	 * activity is constructed.
	 */
	public ChatSettingActivity() {
		 myChatUsername = AccountManager.getInstance().getCurrentAccount().mChatUsername;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}
	private void initView () {
		mProfileView = findViewById(R.id.profile_layout);
		/*
		 * SingleChatView.
		 */
		mAvator = (AvatorView) findViewById(R.id.avator);
		mLayoutForSingleChat = (LinearLayout) findViewById(R.id.layout_for_single_chat);
		mNicknameTv = (TextView) findViewById(R.id.nickname);
		mRtIdTv = (TextView) findViewById(R.id.runtu_id);
		/*
		 * GroupChatView
		 */
		mTvForGroupChat = (TextView) findViewById(R.id.layout_for_group_chat);
		
		/*
		 * SlideSwitch
		 */
		mSwitch = (SlideSwitch) findViewById(R.id.switcher);
		// Starts checked; setupView then overwrites it with the stored notification setting.
		mSwitch.setCheck(true);
		
		/* 
		 * Clear all messages.
		 */
		mClearAllMsgTv = (TextView) findViewById(R.id.clear_all_msg);
		mClearAllMsgTv.setOnClickListener(mOnClick);
	}
	
	private void setupView() {
		/*
		 * Get the intent
		 */
		int chatType = getIntent().getIntExtra(CHAT_TYPE, -1);
		
		mToChatUsername = getIntent().getStringExtra(TO_CHAT_USERNAME);
		
		// 1: single chat, 2: group chat
		if (chatType != NewChatActivity.CHATTYPE_SINGLE &&
				chatType != NewChatActivity.CHATTYPE_GROUP) {
			finish();
		}
		// The single-chat branch casts the cached object to ChatUser, so the peer's ChatUser must
		// already be in MemoryDataCenter under mToChatUsername.
		if (chatType == NewChatActivity.CHATTYPE_SINGLE) {
			final ChatUser chatUser = (ChatUser) MemoryDataCenter.getInstance().getObject(mToChatUsername);
			mAvator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_110, chatUser.avatorUri);
			mLayoutForSingleChat.setVisibility(View.VISIBLE);
			mNicknameTv.setText(chatUser.nickname);
			// runtu_id is a format string into which the peer's rtid is inserted.
			mRtIdTv.setText(String.format(getString(R.string.runtu_id), chatUser.rtid));
			getCustomActionBar().setMiddleTitle(R.string.chat_setting);
			mProfileView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Any exception from opening the profile screen is caught and ignored.
						UserInfoBrowseActivity.startActivity(ChatSettingActivity.this, chatUser.uid, false);
					} catch (Exception e) {
					}
				}
			});
		} else {
			final Group group = (Group) MemoryDataCenter.getInstance().getObject(mToChatUsername);
			// 如果缓存中没有，则去服务端请求
			if (group != null) {
				final long gid = group.gid;
				mAvator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_110, group.avatorUri);
				mTvForGroupChat.setVisibility(View.VISIBLE);
				getCustomActionBar().setMiddleTitle(group.groupname);
				mProfileView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						try {
							UserListActivity.startActivity(ChatSettingActivity.this, 
									UserListActivity.FROM_CHAT_SETTING,
									new UserListParams(gid),
									getString(R.string.chat_group_member));
						} catch (Exception e) {
						}
					}
					
				});
			} else {
				// On a cache miss the header is filled in later by onBatchGetByChatGroupname.
				doBatchGetByChatGroupname(mToChatUsername);
			}
		}
		boolean enableNotify = HXMsgNotifyManager.getInstance().getNotifyEnable(myChatUsername, mToChatUsername);
		mSwitch.setCheck(enableNotify);
		mSwitch.setOnChangedListener(new SlideSwitch.OnChangedListener() {
			
			@Override
			public void OnChanged(View v, boolean checkState) {
				// A checked switch stores 1 and an unchecked switch stores 0 for this user and
				// peer pair.
				if (checkState) {
					HXMsgNotifyManager.getInstance().setNotifyEnable(myChatUsername, mToChatUsername, 1);
				} else {
					HXMsgNotifyManager.getInstance().setNotifyEnable(myChatUsername, mToChatUsername, 0);
				}
			}
		});
	}
	
	private void doBatchGetByChatGroupname(String toChatUsername) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(toChatUsername);
		// Sends a one-element list; the returned id overwrites mTid, so only the reply to the
		// latest request is handled.
		mTid = FellowService.getInstance().doBatchGetByChatGroupname(list);
	}
	
	private void showClearAllMsgDialog() {
		mDialog = FellowDialogUtils.createEgmBtnDialog(ChatSettingActivity.this, 
				null, getString(R.string.clear_msg_hint), getString(R.string.cancel), 
				getString(R.string.confirm), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog utility tags each button with a DialogInterface constant; only
				// BUTTON_POSITIVE deletes, and any button press then closes the dialog.
				int which = (Integer) v.getTag();
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// 清除所有聊天记录
					EMChatManager.getInstance().deleteConversation(mToChatUsername);
					showToast(R.string.clear_msg_success);
					break;
				}
				if(mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});
		// Touching outside the dialog does not dismiss it, so the user closes it through its
		// buttons.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
}
