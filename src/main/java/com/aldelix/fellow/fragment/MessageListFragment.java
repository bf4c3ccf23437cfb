/*
 * Lists one-to-one chat conversations from the Easemob chat SDK, newest first, above a header row
 * that sums unread group chat messages and opens the group list. Once the activity exists and the
 * SDK reports a login, loginOrInit loads every conversation and sorts group conversations into
 * mGroupList and the rest into the adapter. It then asks FellowService for the profiles of chat
 * users not yet held in MemoryDataCenter. refresh repeats these steps and runs on each new chat
 * message and on a Refresh_Message_List loop-back. Each pass also sends the unread total, counting
 * only conversations with notifications enabled, to the navigation bar of HomeActivity.
 */
package com.aldelix.fellow.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.compat.PullListView;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.GroupMessageListActivity;
import com.aldelix.fellow.activity.HomeActivity;
import com.aldelix.fellow.adapter.MessageListAdapter;
import com.aldelix.fellow.app.FellowApp;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.app.MemoryDataCenter;
import com.aldelix.fellow.chat.FellowHXSDKHelper;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.HXMsgNotifyManager;
import com.aldelix.fellow.network.bean.meta.ChatUser;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.view.AvatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MessageListFragment extends BaseFragment {

	private PullListView mMessageListView;
	private MessageListAdapter mMessageListAdapter;

	/**
	 * Group conversations found by the last load; created when first needed and cleared at the
	 * start of every load, so it holds only the current groups.
	 */
	private List<EMConversation> mGroupList;
	private AlertDialog mAlertDialog;

	// for group chat
	private View mHeaderView;
	private AvatorView mHeaderAvator;
	private ImageView mHeaderUnreadIcon;
	private TextView mHeaderNameTv;
	private TextView mHeaderContentTv;

	/**
	 * Transaction id of the last profile batch request; replies carrying other ids are ignored.
	 */
	private int mTid;

	/**
	 * Read when the fragment is constructed, so a current account must exist by then; it is the
	 * owner key for the notify setting of each conversation.
	 */
	private String mChatUsername = AccountManager.getInstance().getCurrentAccount().mChatUsername;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, together with the chat event listener.
		FellowService.getInstance().addListener(mCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_list, container,
				false);

		mMessageListView = (PullListView) view.findViewById(R.id.message_listview);
		mMessageListView.getRefreshableView().setDivider(null);
		mMessageListView.setShowIndicator(false);
		mMessageListView.disableLoadingMore();

		mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list counts one leading row, so position - 1 is the adapter index; a null
				// conversation is ignored.
				EMConversation con = mMessageListAdapter
						.getConversationAtPos(position - 1);
				if (con != null) {
					String username = con.getUserName();
					// A conversation under the signed-in user's own name is refused with a toast
					// instead of opening a chat.
					if (username
							.equals(FellowApp.getAppInstance().getUserName())) {
						showToast("不能和自己聊天");
					} else {
						NewChatActivity.startActivity(getActivity(), NewChatActivity.CHATTYPE_SINGLE,
								username, "");
					}
				}
			}
		});

		mMessageListView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// Before login the adapter is still null, so the long press is left
						// unconsumed.
						if (mMessageListAdapter == null) {
							return false;
						}
						int pos = position - 1;
						showDeleteConsDialog(pos);
						return true;
					}
				});

		initHeaderView(view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Done here rather than in onCreate because later steps cast the activity to HomeActivity
		// and use views built in onCreateView.
		loginOrInit();

		EMChatManager.getInstance().registerEventListener(mEMEventListener);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EMChatManager.getInstance().unregisterEventListener(mEMEventListener);
		FellowService.getInstance().removeListener(mCallback);
	}

	private void initHeaderView(View view) {
		mHeaderView = view.findViewById(R.id.header);
		mHeaderAvator = (AvatorView) mHeaderView.findViewById(R.id.avator);
		mHeaderUnreadIcon = (ImageView) mHeaderView
				.findViewById(R.id.notify_red_point);
		mHeaderUnreadIcon.setBackgroundResource(R.drawable.icon_unread_group_chat);
		mHeaderNameTv = (TextView) mHeaderView.findViewById(R.id.name);
		mHeaderContentTv = (TextView) mHeaderView.findViewById(R.id.message);

		mHeaderAvator.setAvatorFromLocal(
				R.drawable.bg_avator_cover_selector_110, R.drawable.icon_fellow_chatroom_avator);
		mHeaderNameTv.setText(R.string.fellow_chat_room);
		mHeaderContentTv.setTextColor(getResources().getColor(R.color.C_FDA700));
		
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GroupMessageListActivity.startActivity(getActivity());
			}
		});
	}

	private void loginOrInit() {
		// When not logged in, nothing is loaded and the adapter stays null until refresh creates
		// it.
		if (FellowHXSDKHelper.getInstance().isLogined()) {
			Log.e("HXSDK", "Have logined");
			// Stored conversations are loaded into the SDK before getAllConversations is read in
			// loadConversationsWithRecentChat.
			EMChatManager.getInstance().loadAllConversations();
			initChatList();
			doGetBatchByChatUsername();
			setNaviBarTotalUnreadCount();
			// Must come after initChatList, because loading the conversations is what fills
			// mGroupList.
			addOrRemoveHeaderView();
		}
	}

	private void initChatList() {
		mMessageListAdapter = new MessageListAdapter(getActivity(), loadConversationsWithRecentChat(), MessageListAdapter.TYPE_SINGLE);
		mMessageListView.setAdapter(mMessageListAdapter);
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// Builds the adapter on the first call if loginOrInit skipped it.
		if (mMessageListAdapter != null) {
			mMessageListAdapter.setData(loadConversationsWithRecentChat());
		} else {
			initChatList();
		}
		doGetBatchByChatUsername();
		setNaviBarTotalUnreadCount();
		addOrRemoveHeaderView();
	}

	private void addOrRemoveHeaderView() {
		if (mGroupList != null && mGroupList.size() > 0) {
			mHeaderView.setVisibility(View.VISIBLE);

			// Adds up unread counts over all groups; groups with 3 and 4 unread show 7 in the
			// header text and show the red dot. With 0 unread, both are hidden while the header
			// itself stays visible.
			int unreadCount = 0;
			for (EMConversation groupCons : mGroupList) {
				unreadCount += groupCons.getUnreadMsgCount();
			}
			if (unreadCount > 0) {
				mHeaderUnreadIcon.setVisibility(View.VISIBLE);
				mHeaderContentTv.setVisibility(View.VISIBLE);
				mHeaderContentTv.setText(String.format(getResources().getString(R.string.have_x_chat_room_msg), unreadCount));
			} else {
				mHeaderUnreadIcon.setVisibility(View.GONE);
				mHeaderContentTv.setVisibility(View.GONE);
			}
		} else {
			mHeaderView.setVisibility(View.GONE);
		}
	}

	// ========================================================================================================
	// 对话业务
	// ========================================================================================================

	private void doGetBatchByChatUsername() {

		ArrayList<String> chatUsernames = new ArrayList<String>();
		// Expects the adapter to exist, as it does after initChatList or refresh.
		List<EMConversation> conversationList = mMessageListAdapter.getConversationList();
		if (conversationList != null && conversationList.size() > 0) {
			for (EMConversation con : conversationList) {
				final String name = con.getUserName();
				// Only names missing from the cache are requested; if every name is cached, no
				// request is sent and mTid keeps its old value.
				if (!MemoryDataCenter.getInstance().isExists(name)) {
					chatUsernames.add(name);
				}
			}
		}

		if (chatUsernames.size() > 0) {
			mTid = FellowService.getInstance().doBatchGetByChatUsername(chatUsernames);
		}
	}

	private void setNaviBarTotalUnreadCount() {
		int totalUnreadCount = 0;

		if (mMessageListAdapter != null) {
			for (EMConversation cons : mMessageListAdapter.getConversationList()) {
				String toChatUsername = cons.getUserName();
				// Conversations with notifications turned off add nothing; unread counts of 2 with
				// notify on and 5 with notify off give a total of 2.
				boolean enableNotify = HXMsgNotifyManager.getInstance().getNotifyEnable(mChatUsername, toChatUsername);
				if (enableNotify) {
					totalUnreadCount += cons.getUnreadMsgCount();
				}
			}
		}

		// The host must be HomeActivity, or this cast fails.
		HomeActivity mActivity = (HomeActivity) getActivity();
		mActivity.setNaviBarTotalUnreadCount(totalUnreadCount);
	}
	
	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onBatchGetByChatUsername(int transactionId, Map<String, ChatUser> userMap) {
			if (mTid == transactionId) {
				if (userMap != null) {
					for (Map.Entry<String, ChatUser> entry : userMap.entrySet()) {
						// Profiles go into the shared cache, and the list is then redrawn so its
						// rows can use them.
						MemoryDataCenter.getInstance().put(entry.getKey(), entry.getValue());
					}
				}
				mMessageListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onBatchGetByChatUsernameError(int transactionId,	String errCode) {
			if (mTid != transactionId) {
				return;
			}
		}
		
		@Override
		public void onLoopBack(int transactionId, LoopBack loopBack) {
			// loop back type Refresh_Message_List triggers a reload of the list
			if (loopBack.mType == FellowConstants.LoopBack_Type.Refresh_Message_List) {
				refresh();
			}
		}
	};

	private EMEventListener mEMEventListener = new EMEventListener() {

		@Override
		public void onEvent(EMNotifierEvent event) {
			switch (event.getEvent()) {
			case EventNewMessage:
				// refresh touches views, so it is posted to the UI thread; all other event types
				// are ignored.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取所有会话 存储最近联系人
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages seize为0的conversation
		List<EMConversation> list = new ArrayList<EMConversation>();

		// Cleared so that groups deleted since the last load drop out of the header count.
		if (mGroupList != null) {
			mGroupList.clear();
		}

		List<String> groupNameList = new ArrayList<String>();

		for (EMConversation conversation : conversations.values()) {
			// Conversations that are not groups and have no messages are left out. Group
			// conversations never enter the returned list; they are collected into mGroupList for
			// the header whether or not they have messages.
			if (conversation.getAllMessages().size() != 0
					&& !conversation.isGroup()) {
				list.add(conversation);
				System.out.println((list.size()) + ":" + conversation.getUserName());
			}

			if (conversation.isGroup()) {
				groupNameList.add(conversation.getUserName());
				if (mGroupList == null) {
					mGroupList = new ArrayList<EMConversation>();
				}
				mGroupList.add(conversation);
			}
		}

		// 按照最后聊天时间排序
		sortConversationByLastChatTime(list);
		return list;
	}

	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// Sorts newest first: when the second conversation's last message is later, compare
		// returns 1, so times 200 and 100 end up in that order; equal times return 0.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	private void showDeleteConsDialog(final int pos) {
		mAlertDialog = FellowDialogUtils.createMenuDialog(getActivity(), null,
				new String[] { "删除消息" }, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doDeleteCons(pos);

						if (mAlertDialog != null && mAlertDialog.isShowing()) {
							mAlertDialog.dismiss();
							mAlertDialog = null;
						}
					}
				});

		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.show();
	}

	private void doDeleteCons(int pos) {
		// pos is already an adapter index, shifted in the long-press handler.
		EMConversation con = mMessageListAdapter.getConversationAtPos(pos);
		if (con != null) {
			// The conversation is removed from the SDK and from the adapter's list so the two stay
			// in step, then the unread badge is counted again.
			EMChatManager.getInstance().deleteConversation(con.getUserName(),	con.isGroup());
			mMessageListAdapter.removeConversationAtPos(pos);
			mMessageListAdapter.notifyDataSetChanged();

			setNaviBarTotalUnreadCount();
		}
	}
}
