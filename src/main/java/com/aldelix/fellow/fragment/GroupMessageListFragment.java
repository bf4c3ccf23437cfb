/*
 * Shows the signed-in user's group chat conversations, newest first, and fetches group details for
 * names not yet cached. mCallback is registered with FellowService in onCreate and removed in
 * onDestroy. Once the activity exists, init builds a fresh adapter from the chat SDK's
 * conversations and then requests details for uncached groups. Replies are accepted only when
 * their transaction id matches mTid, the id of the latest request. A Refresh_Message_List loopback
 * runs init again, and a long press offers to delete a conversation.
 */
package com.aldelix.fellow.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.compat.PullListView;
import com.aldelix.fellow.R;
import com.aldelix.fellow.adapter.MessageListAdapter;
import com.aldelix.fellow.app.FellowApp;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.app.MemoryDataCenter;
import com.aldelix.fellow.chat.FellowHXSDKHelper;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.network.bean.meta.Group;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.FellowErrorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GroupMessageListFragment extends BaseFragment {

	/**
	 * 群聊信息显示
	 */
	private PullListView mMessageListView;
	private MessageListAdapter mMessageListAdapter;
	/**
	 * Transaction id of the last batch request; it stays 0 until one is sent and is left unchanged
	 * when there is nothing to request.
	 */
	private int mTid;
	private AlertDialog mAlertDialog;

	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onLoopBack(int transactionId, LoopBack loopback) {
			// A Refresh_Message_List loopback rebuilds the list and requests group details again.
			if (loopback.mType == FellowConstants.LoopBack_Type.Refresh_Message_List) {
				init();
			}
		}

		@Override
		public void onBatchGetByChatGroupname(int transactionId,
				Map<String, Group> groupMap) {
			if (mTid == transactionId) {
				if (groupMap != null) {
					// Each returned Group is cached in MemoryDataCenter under its chat group name,
					// which is where the click handler and the adapter can find the title.
					for (Entry<String, Group> entry : groupMap.entrySet()) {
						MemoryDataCenter.getInstance().put(entry.getKey(),
								entry.getValue());
					}
				}

				// Refreshes the list even when groupMap is null.
				mMessageListAdapter.notifyDataSetChanged();
			}
		};

		@Override
		public void onBatchGetByChatGroupnameError(int transactionId,
				String errCode) {
			if (mTid == transactionId) {
				showToast(FellowErrorUtils.getErrorMessage(errCode));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FellowService.getInstance().addListener(mCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_list, container,
				false);

		mMessageListView = (PullListView) view
				.findViewById(R.id.message_listview);
		mMessageListView.getRefreshableView().setDivider(null);
		mMessageListView.setShowIndicator(false);
		mMessageListView.disableLoadingMore();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}

	private void init() {
		// Nothing is built while the chat SDK reports no login. initChatList must run first,
		// because doBatchGetByGroupName reads the conversations from the adapter it creates.
		if (FellowHXSDKHelper.getInstance().isLogined()) {
			initChatList();
			doBatchGetByGroupName();
		}
	}

	/**
	 * 初始化聊天列表
	 */
	private void initChatList() {
		// A new adapter is created on every init, so a refresh loopback replaces the whole list
		// rather than updating it.
		mMessageListAdapter = new MessageListAdapter(getActivity(),
				loadGroupConversations(), MessageListAdapter.TYPE_GROUP);
		mMessageListView.setAdapter(mMessageListAdapter);
		mMessageListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// 进入聊天页面
				EMConversation conversation = mMessageListAdapter
						.getConversationAtPos(index - 1);

				if (conversation != null) {
					String username = conversation.getUserName();

					if (username.equals(FellowApp.getAppInstance()
							.getUserName())) {
						showToast("不能和自己聊天");
					} else {
						// The title stays empty when the group details have not been cached yet.
						String title = "";
						if (MemoryDataCenter.getInstance().isExists(username)) {
							title = ((Group) MemoryDataCenter.getInstance()
									.getObject(username)).groupname;
						}

						// 进入群聊
						NewChatActivity.startActivity(getActivity(),
								NewChatActivity.CHATTYPE_GROUP, username,
								title);
					}
				}
			}
		});

		mMessageListView
				.getRefreshableView()
				.setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> arg0,
									View arg1, int pos, long arg3) {
								boolean result = false;
								if (mMessageListAdapter == null) {
								} else {
									// Applies the same one-position offset as the click handler
									// before the delete dialog is shown.
									pos = pos - 1;
									showDeleteConsDialog(pos);
									result = true;
								}
								return result;
							}
						});
	}

	private void showDeleteConsDialog(final int pos) {
		// The single menu entry deletes the conversation and then dismisses the dialog and clears
		// the field.
		mAlertDialog = FellowDialogUtils.createMenuDialog(getActivity(), null,
				new String[] { "删除消息" }, new OnClickListener() {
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
		// The conversation is deleted in the chat SDK first, then removed from the adapter, and
		// the list is redrawn.
		EMConversation con = mMessageListAdapter.getConversationAtPos(pos);
		if (con != null) {
			EMChatManager.getInstance().deleteConversation(con.getUserName(),
					con.isGroup());
			mMessageListAdapter.removeConversationAtPos(pos);
			mMessageListAdapter.notifyDataSetChanged();
		}
	}

	private List<EMConversation> loadGroupConversations() {
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();
		List<String> groupNameList = new ArrayList<String>();

		for (EMConversation conversation : conversations.values()) {
			// Keeps only group conversations that have at least one message, so sorting never sees
			// a conversation without a last message.
			if (conversation.getAllMessages().size() != 0) {
				if (conversation.isGroup()) {
					list.add(conversation);
					groupNameList.add(conversation.getUserName());
				}
			}
		}

		// The names of every listed group are handed to the SDK chat options as the
		// receive-without-notify group list.
		EMChatManager.getInstance().getChatOptions()
				.setReceiveNotNoifyGroup(groupNameList);

		// 排序
		sortConversationByLastChatTime(list);
		return list;
	}

	private void doBatchGetByGroupName() {
		ArrayList<String> chatGroupnames = new ArrayList<String>();
		List<EMConversation> conversationList = mMessageListAdapter
				.getConversationList();

		if (conversationList != null && conversationList.size() > 0) {
			for (EMConversation con : conversationList) {
				String name = con.getUserName();

				// Only names missing from MemoryDataCenter are requested; if all are cached, no
				// request is sent and mTid keeps its old value.
				if (!MemoryDataCenter.getInstance().isExists(name)) {
					chatGroupnames.add(name);
				}
			}
		}

		if (chatGroupnames.size() > 0) {
			mTid = FellowService.getInstance().doBatchGetByChatGroupname(
					chatGroupnames);
		}

	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// con2 is compared against con1, so later message times come first. For example,
		// last-message times 100 and 200 sort as 200, then 100, and equal times keep the order the
		// stable sort found them in.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1,
					final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage
						.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage
						.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}
}
