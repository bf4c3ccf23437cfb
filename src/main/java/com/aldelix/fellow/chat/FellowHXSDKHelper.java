/*
 * Adapts the chat SDK helper to this app. It registers an event listener on EMChatManager and
 * builds a notifier that decides whether to alert, then records game messages. It also supplies
 * notification text and a launch intent, and opens HomeActivity with a conflict flag on a
 * connection conflict or account removal. Ordinary messages go to the notifier's onNewMsg, which
 * checks the per-conversation notify setting and the message-card style before alerting, then
 * stores TRUTH and DIALECT records. Pig-head cmd messages update stored correctness and pig-head
 * data and are rebroadcast as an Intent. Contacts are cached lazily from the model and cleared on
 * a successful logout.
 */
package com.aldelix.fellow.chat;

import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.aldelix.fellow.activity.HomeActivity;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.app.FellowConstants.Interaction_Type;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.chat.applib.controller.HXSDKHelper;
import com.aldelix.fellow.chat.applib.model.HXNotifier;
import com.aldelix.fellow.chat.applib.model.HXSDKModel;
import com.aldelix.fellow.chat.domain.User;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.HXMsgNotifyManager;
import com.aldelix.fellow.database.InteractionGameMsgManager;
import com.aldelix.fellow.database.PigHeadManager;
import com.aldelix.fellow.network.bean.meta.Interaction;

import java.util.Map;

public class FellowHXSDKHelper extends HXSDKHelper {
	/**
	 * contact list in cache
	 */
	private Map<String, User> contactList;

	@Override
	protected void initHXOptions() {
		super.initHXOptions();
	}

	@Override
	protected void initListener() {
		super.initListener();
		// The base class's listeners are set up first, and then this listener is registered with
		// EMChatManager.
		initEventListener();
	}

	/**
	 * This reference stays null until initEventListener runs.
	 */
	protected EMEventListener eventListner = null;

	protected void initEventListener() {
		eventListner = new EMEventListener() {
			@Override
			public void onEvent(EMNotifierEvent event) {
				EMMessage message = null;
				switch (event.getEvent()) {
					case EventNewMessage:
						message = (EMMessage) event.getData();
						// Ordinary messages go to the shared helper's notifier, which handles
						// notification and game-record storage.
						HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
						break;
					case EventNewCMDMessage:
						message = (EMMessage) event.getData();
						// The cast assumes every cmd event carries a CmdMessageBody.
						CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
						String action = cmdMsgBody.action;

						// Missing attributes fall back to defaults: Correct becomes false,
						// PigHeadUser becomes empty, and QuestionId becomes -1, which is then used
						// as the actId.
						boolean isCorrect = message.getBooleanAttribute(FellowConstants.Msg_Attr_Key.Correct, false);
						String whoGotPigHead = message.getStringAttribute(FellowConstants.Msg_Attr_Key.PigHeadUser, "");
						int actId = message.getIntAttribute(FellowConstants.Msg_Attr_Key.QuestionId, -1);
						//更新相关游戏消息的"对错"属性
						if (action.equalsIgnoreCase(FellowConstants.Cmd_Action_Type.NotifyPigHead)) {
							if (isCorrect) {
								// Stores 1 for a correct answer and 0 otherwise, keyed by the
								// current account's uid and the question id. A message with no
								// attributes therefore writes 0 under actId -1.
								InteractionGameMsgManager.getInstance().updateShowCorrect(
										AccountManager.getInstance().getCurrentAccount().mUid, actId, 1);
							}else {
								InteractionGameMsgManager.getInstance().updateShowCorrect(
										AccountManager.getInstance().getCurrentAccount().mUid, actId, 0);
							}

							// The conversation key is the sender for a one-to-one chat and the
							// recipient for a group chat. Any other chat type leaves it empty.
							EMMessage.ChatType chatType = message.getChatType();
							String chatTarget = "";
							if (chatType == EMMessage.ChatType.Chat) {
								chatTarget = message.getFrom();
							}else if (chatType == EMMessage.ChatType.GroupChat) {
								chatTarget = message.getTo();
							}

							//更新猪头相关信息
							long startTime = message.getMsgTime();
							// The pig-head record is written only when both the conversation and
							// the winner are known. It is timestamped with the cmd message's own
							// time.
							if (!TextUtils.isEmpty(chatTarget) && !TextUtils.isEmpty(whoGotPigHead)) {
								PigHeadManager.getInstance().setPigHeadRecord(
										AccountManager.getInstance().getCurrentAccount().mUid, chatTarget, whoGotPigHead, startTime);
							}


							//发送广播接收到cmd消息
							Intent intent = new Intent(FellowConstants.Cmd_Action_Type.NotifyPigHead);
							// Receivers filter on the NotifyPigHead action and read the winner's
							// name under the PigHeadUser key.
							intent.putExtra(FellowConstants.BUNDLE_KEY.EXTRA_CMD_ACTION, action);
							intent.putExtra(FellowConstants.Msg_Attr_Key.PigHeadUser, whoGotPigHead);
							// A null permission means any registered receiver gets the broadcast.
							appContext.sendBroadcast(intent, null);
						}
						break;
					default:
						break;
				}
			}
		};
		EMChatManager.getInstance().registerEventListener(eventListner);
	}

	@Override
	protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
		// figure out notification opening param to open the proper activity
		return new HXNotifier.HXNotificationInfoProvider() {

			// title of the notification, now let it be empty
			@Override
			public String getTitle(EMMessage message) {
				return null;
			}

			@Override
			public int getSmallIcon(EMMessage message) {
				return 0;
			}

			@Override
			public Intent getLaunchIntent(EMMessage message) {
 				Intent intent = new Intent(appContext, NewChatActivity.class);

				// A one-to-one message opens the chat addressed to its sender, with an empty
				// nickname and avatar and the push flag set. Every other chat type is treated as a
				// group chat and addressed by the recipient.
				EMMessage.ChatType chatType = message.getChatType();
				if (chatType == EMMessage.ChatType.Chat) { // single chat message
					intent.putExtra("userId", message.getFrom());
					intent.putExtra("chatType", NewChatActivity.CHATTYPE_SINGLE);
					intent.putExtra("nickname", "");
					intent.putExtra("useravator", "");

					intent.putExtra("isFromPush", true);

				} else { // group chat message
					intent.putExtra("groupId", message.getTo());
					intent.putExtra("chatType", NewChatActivity.CHATTYPE_GROUP);
				}
				return intent;
			}

			@Override
			public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
				return null;
			}

			@Override
			public String getDisplayedText(EMMessage message) {
				// Every notification shows this same fixed text, whatever the message contains.
				return "闰土给您发来了一条新消息";
			}

		};
	}

	@Override
	protected void onConnectionConflict() {
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context.
		Intent intent = new Intent(appContext, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("conflict", true);
		appContext.startActivity(intent);
	}

	@Override
	protected void onCurrentAccountRemoved() {
		// This intent is identical to the one for a connection conflict, so HomeActivity cannot
		// tell the two cases apart from its extras.
		Intent intent = new Intent(appContext, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("conflict", true);
		appContext.startActivity(intent);
	}

	@Override
	protected HXSDKModel createModel() {
		// getModel casts hxModel to FellowHXSDKModel, which holds only if the model comes from
		// this factory.
		return new FellowHXSDKModel(appContext);
	}

	@Override
	public HXNotifier createNotifier() {
		return new HXNotifier() {
			@Override
			public synchronized void onNewMsg(final EMMessage message) {

				// Silent messages return here, skipping both the notification and the database
				// write below.
				if(EMChatManager.getInstance().isSlientMessage(message)){
                    return;
                }

				// Requires a current account. Its chat username and the opponent together key the
				// per-conversation notify setting.
				String myChatUsername = AccountManager.getInstance().getCurrentAccount().mChatUsername;
				String opponentChatUsername = "";

				// The opponent is the sender for a one-to-one chat and the recipient for every
				// other chat type.
				EMMessage.ChatType chatType = message.getChatType();
				if (chatType == EMMessage.ChatType.Chat) {
					opponentChatUsername = message.getFrom();
				}else {
					opponentChatUsername = message.getTo();
				}

				boolean isNeedToNotify = HXMsgNotifyManager.getInstance().getNotifyEnable(myChatUsername, opponentChatUsername);
				boolean isMessageCard = FellowHXSDKHelper.this.isMessageCard(message);
				// Alerts only when the conversation allows it and the message is not a card.
				// sendNotification gets true when the app is in the foreground and false when it
				// is in the background. Vibration and tone follow in both cases.
				if (isNeedToNotify && !isMessageCard) {
					if (!EasyUtils.isAppRunningForeground(appContext)) {

						sendNotification(message, false);

					} else {

						sendNotification(message, true);

					}

					viberateAndPlayTone(message);
				}

				//write into database
				String interactionType = message.getStringAttribute(FellowConstants.Msg_Attr_Key.InteractionType, "");
				// Only TRUTH and DIALECT messages with a non-empty Content attribute are recorded.
				// Malformed Content JSON is logged and the message is not recorded.
				if (!TextUtils.isEmpty(interactionType)
						&& (interactionType.equalsIgnoreCase(Interaction_Type.TRUTH) || interactionType.equalsIgnoreCase(Interaction_Type.DIALECT))) {

					String contentRawStr = message.getStringAttribute(FellowConstants.Msg_Attr_Key.Content, "");
					if (!TextUtils.isEmpty(contentRawStr)) {
						Interaction interaction = null;
						try {
							JsonParser jParser = new JsonParser();
							JsonElement json = jParser.parse(contentRawStr);
							Gson gson = new Gson();
							interaction = gson.fromJson(json, Interaction.class);
						} catch (JsonParseException e) {
							e.printStackTrace();
						}
						if (interaction != null) {

							// The record kind comes from the type field in the parsed JSON, not
							// from the InteractionType attribute checked above.
							if (interaction.type.equalsIgnoreCase(Interaction_Type.TRUTH)) {

								// A TRUTH record stores -1 as its third value, while a DIALECT
								// record stores the content's correct index. For example, an index
								// of 2 is saved as 2.
								InteractionGameMsgManager.getInstance().insertInteractionMsgRecord(
										AccountManager.getInstance().getCurrentAccount().mUid, interaction.actId, -1);
							}else if (interaction.type.equalsIgnoreCase(Interaction_Type.DIALECT)) {

								InteractionGameMsgManager.getInstance().insertInteractionMsgRecord(
										AccountManager.getInstance().getCurrentAccount().mUid, interaction.actId, interaction.content.getCorrectIndex());
							}
						}
					}
				}

			}
		};
	}

	/**
	 * Whether the message is a text message card, which gets no notification.
	 * @param message
	 * @return
	 */
	private boolean isMessageCard(EMMessage message) {
		boolean ret = false;
		// Only text messages can be cards, so any other type returns false.
		if (message.getType() == EMMessage.Type.TXT) {
			try {
				// If reading Style fails, the exception is caught below and the result stays
				// false. The match on "MessageCard" ignores case.
				String style = message.getStringAttribute(FellowConstants.Msg_Attr_Key.Style);
				if (style.equalsIgnoreCase("MessageCard")) {
					ret = true;
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	@Override
	public FellowHXSDKModel getModel() {
		// This cast assumes hxModel was built by createModel.
		return (FellowHXSDKModel) hxModel;
	}

	/**
	 * get contact list, loaded from the model on first use once logged in
	 * @return
	 */
	public Map<String, User> getContactList() {
		// Loads only after login, when getHXId() is non-null, and only while nothing is cached.
		// Before login it returns null or whatever setContactList stored. A loaded map, even an
		// empty one, stays cached, so model changes are not seen until the cache is cleared.
		if (getHXId() != null && contactList == null) {
			contactList = getModel().getContactList();
		}

		return contactList;
	}

	/**
	 * set contact list
	 * 
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		// Passing null makes the next getContactList call reload from the model once logged in.
		this.contactList = contactList;
	}

	@Override
	public void logout(final EMCallBack callback) {
		super.logout(new EMCallBack(){

			@Override
			public void onSuccess() {
                // After a successful logout the contact cache is cleared and the model's database
                // closed, both before the caller's callback runs. On error, the cache and database
                // are left as they were.
                setContactList(null);
		        getModel().closeDB();
		
		        if (callback != null) {
		            callback.onSuccess();
		        }

			}

			@Override
			public void onError(int code, String message) {
				// Errors and progress are forwarded only when the caller passed a callback.
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
		            callback.onProgress(progress, status);
		        }
			}});
	}
}
