/*
 * Renders a game or shake card for a message the current user sent, with a web page inside the
 * card and a send-status indicator beside it. fitData lays out the timestamp and parses the
 * Content attribute into an Interaction for the title. It then sizes the card's WebView and builds
 * the page URL for the matching InteractionType, loads it into the card, and reflects
 * message.status. A message in none of the SUCCESS, FAIL or INPROGRESS states is sent from here
 * through sendMsgInBackground. The send callbacks hand back to updateSendedView on the UI thread,
 * which refreshes the adapter.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.InteractionGameMsgManager;
import com.aldelix.fellow.network.bean.meta.Interaction;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.utils.FellowAppEmbeddedUtils;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.view.RoomGameCard;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

public class TypeWebViewSentRender extends BaseMsgSentRender {

	private TextView mTimeTv;
	private RoomGameCard mGameCard;
	private ProgressBar mPb;
	private ImageView mStatusIv;
	private String mUid;
	/**
	 * Page URL assembled inside the type branches of fitData and handed to the card's loadUrl at
	 * the end of the bind.
	 */
	private String url;
	public TypeWebViewSentRender(Context context,
			NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_sent_game);
		mTimeTv = (TextView) mConvertView.findViewById(R.id.timestamp);
		mGameCard = (RoomGameCard) mConvertView.findViewById(R.id.content_card);
		// The progress spinner and the failure icon are toggled together, so for each known status
		// at most one of them is visible.
		mPb = (ProgressBar) mConvertView.findViewById(R.id.pb_sending);
		mStatusIv = (ImageView) mConvertView.findViewById(R.id.msg_status);
		// Uid of the signed-in account, read once at construction; it keys the stored selection
		// index for TRUTH and DIALECT games.
		mUid = AccountManager.getInstance().getCurrentAccount().mUid;
	}

	@Override
	public void fitEvents() {
		
	}

	@Override
	public void fitData(int position) {
		super.fitData(position);
        // A new listener is attached on each bind so that the resend action targets this row's
        // current position.
        mStatusIv.setOnClickListener(new MsgResendClickListener(position));
        
        // Same timestamp rule as the received side: shown on the first row, and otherwise only
        // when the previous message is not close enough in time.
        if (position == 0) {
			mTimeTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			mTimeTv.setVisibility(View.VISIBLE);
		} else {
			// 两条消息时间离得如果稍长，显示时间
			if (DateUtils.isCloseEnough(message.getMsgTime(), mAdapter.getItem(position - 1).getMsgTime())) {
				mTimeTv.setVisibility(View.GONE);
			} else {
				mTimeTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
				mTimeTv.setVisibility(View.VISIBLE);
			}
		}
        
        String interactionType = message.getStringAttribute("InteractionType", "");
		String content = message.getStringAttribute("Content", "");
		Gson gs = new Gson();
		JsonParser jp = new JsonParser();
		// Content is parsed straight into an Interaction, whose title and subtitle feed the card
		// header in the game branches.
		JsonElement je= jp.parse(content);
		Interaction interaction = gs.fromJson(je, Interaction.class);
		int width = PlatformUtils.getDisplayMetrics(mContext)[0];
		width = width - PlatformUtils.dip2px(mContext, 130);
		width = PlatformUtils.px2dip(mContext, width);
		// ActId is stored as a string and defaults to -1 when absent; Long.valueOf throws
		// NumberFormatException on a non-numeric value.
		long actId = Long.valueOf(message.getStringAttribute("ActId","-1"));
		
		if (interactionType != null) {
			if (interactionType.equals("TRUTH")) {
				int optionsCount = message.getIntAttribute("OptionsCount", 0);
				WebView webView = mGameCard.getWebView();
				ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
				// 52dp per option, e.g. 3 options give 156dp.
				layoutParams.height = PlatformUtils.dip2px(mContext, 52 * optionsCount);
				webView.setLayoutParams(layoutParams);
				int selectIndex = InteractionGameMsgManager.getInstance().getCurrentIndex(mUid, actId, "TRUTH");				
				// chatUsername is the recipient (getTo), since on a sent message the other party
				// is the one receiving it; selectIndex restores the stored choice for this
				// account, activity and game type.
				url = new StringBuilder(FellowAppEmbeddedUtils.getEmbeddedUrl("/shake-game/game/app/true.html"))
				.append("?baseUri=").append(FellowProtocol.getBaseUrl())
				.append("&content=").append(encodeParam(content))
				.append("&token=").append(AccountManager.getInstance().getCurrentAccountToken())
				.append("&chatUsername=").append(encodeParam(message.getTo()))
				.append("&width=").append(width).append("&selectIndex=").append(selectIndex).toString();
				if (interaction != null && interaction.content != null) {
					mGameCard.setTitle(interaction.content.getTitle());
					mGameCard.setSubTitle(interaction.content.getSubTitle());
				}
			} else if (interactionType.equals("DIALECT")) {
				int optionsCount = message.getIntAttribute("OptionsCount", 0);
				WebView webView = mGameCard.getWebView();
				ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
				// 52dp per option plus 100dp of fixed space, e.g. 2 options give 204dp.
				layoutParams.height = PlatformUtils.dip2px(mContext,  52 * optionsCount + 100);
				webView.setLayoutParams(layoutParams);
				int selectIndex = InteractionGameMsgManager.getInstance().getCurrentIndex(mUid, actId, "DIALECT");
				// On the sent side the current user is both player and publisher, so
				// myChatUsername and publishChatUsername are both the sender and both nickname
				// parameters use the account nickname.
				url = new StringBuilder(FellowAppEmbeddedUtils.getEmbeddedUrl("/shake-game/game/app/dialect.html"))
				.append("?baseUri=").append(FellowProtocol.getBaseUrl())
				.append("&content=").append(encodeParam(content))
				.append("&token=").append(AccountManager.getInstance().getCurrentAccountToken())
				.append("&width=").append(width)
				.append("&chatUsername=").append(encodeParam(message.getTo()))
				.append("&myChatUsername=").append(encodeParam(message.getFrom()))
				.append("&myNickname=").append(encodeParam(AccountManager.getInstance().getCurrentAccount().mNickname))
				.append("&selectIndex=").append(selectIndex)
				.append("&publishChatUsername=").append(encodeParam(message.getFrom()))
				.append("&publishNickname=").append(encodeParam(AccountManager.getInstance().getCurrentAccount().mNickname)).toString();
				if (interaction != null && interaction.content != null) {
					mGameCard.setTitle(interaction.content.getTitle());
					mGameCard.hideSubTitle();
				}
			} else if (interactionType.equals("CHILDHOOD")) {
				int optionsCount = message.getIntAttribute("OptionsCount", 0);
				// Heights stay in dp until converted below: two items per row at 3:4 by default,
				// e.g. width 230 gives 105*3/4 = 78 after integer truncation, plus 8 = 86dp.
				int itemDisplayHeight = (width - 20) / 2 * 3 / 4;
				WebView webView = mGameCard.getWebView();
				ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
				layoutParams.height = itemDisplayHeight + 8;
				// Exactly three options switch to three items per row at 4:3, e.g. width 230 gives
				// 206/3 = 68, 68*4/3 = 90, plus 8 = 98dp.
				if (optionsCount == 3) {
					itemDisplayHeight = ((width - 24) / 3) * 4 / 3;
					layoutParams.height = itemDisplayHeight + 8;
				}
				layoutParams.height = PlatformUtils.dip2px(mContext,  layoutParams.height);
				webView.setLayoutParams(layoutParams);
				// selectIndex is fixed at 100 for this game rather than read from stored state.
				url = new StringBuilder(FellowAppEmbeddedUtils.getEmbeddedUrl("/shake-game/game/app/childhood.html"))
						.append("?baseUri=").append(FellowProtocol.getBaseUrl())
						.append("&content=").append(encodeParam(content))
						.append("&token=").append(AccountManager.getInstance().getCurrentAccountToken())
						.append("&width=").append(width)
						.append("&chatUsername=").append(encodeParam(message.getTo()))
						.append("&selectIndex=").append(100).toString();
				if (interaction != null && interaction.content != null) {
					mGameCard.setTitle(interaction.content.getTitle());
					mGameCard.hideSubTitle();
				}
			} else if (interactionType.equals("MEET")) {
				String transText = message.getStringAttribute("TransText", null);
				String transAudio = message.getStringAttribute("TransAudio", null);
				int audioDuration = message.getIntAttribute("AudioDuration", 0);
				// A missing TransAudio means the shake message is text; any value takes the voice
				// branch.
				if (transAudio == null) {
					//消息当做文本
					WebView webView = mGameCard.getWebView();
					ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
					// Sent text height is 15dp per estimated 12-character line plus 10dp, e.g. 30
					// characters give 3 lines and 55dp.
					int lineCount = (int) Math.ceil(transText.length() / 12.0);
					layoutParams.height = PlatformUtils.dip2px(mContext, 10 + lineCount * 15);
					webView.setLayoutParams(layoutParams);
					// Sent shake cards load their own pages, separate from the received ones, and
					// targetUser is the recipient.
					url = new StringBuilder(FellowAppEmbeddedUtils.getEmbeddedUrl("/shake-game/shake/app/userword.html"))
					.append("?token=").append(AccountManager.getInstance().getCurrentAccountToken())
					.append("&transText=").append(encodeParam(transText))
					.append("&width=").append(width)
					.append("&type=").append("TEXT")
					.append("&targetUser=").append(encodeParam(message.getTo()))
	        		.append("&baseUri=").append(FellowProtocol.getBaseUrl()).toString();
					
				} else {
					//消息当做语音
					WebView webView = mGameCard.getWebView();
					ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
					// Voice cards use a fixed 76dp regardless of the audio duration.
					layoutParams.height = PlatformUtils.dip2px(mContext, 76);
					webView.setLayoutParams(layoutParams);
					url = new StringBuilder(FellowAppEmbeddedUtils.getEmbeddedUrl("/shake-game/shake/app/uservoice.html"))
					.append("?token=").append(AccountManager.getInstance().getCurrentAccountToken())
					.append("&audioTime=").append(audioDuration)
					.append("&transAudio=").append(encodeParam(transAudio))
					.append("&width=").append(width)
					.append("&type=").append("VOICE")
					.append("&targetUser=").append(encodeParam(message.getTo()))
	        		.append("&baseUri=").append(FellowProtocol.getBaseUrl()).toString();
				}
				// A SenderTitle attribute overrides the default title string; this branch sets no
				// subtitle.
				String senderTitle = message.getStringAttribute("SenderTitle", null);
				if (senderTitle != null) {
					mGameCard.setTitle(senderTitle);
				} else {
					mGameCard.setTitle(mContext.getResources().getString(R.string.sent_shake_card_title));
				}
			}
		}
		
		mGameCard.loadUrl(url);
        
        // Status drives the indicator: success hides both views, failure shows the icon whose
        // click resends, and in-progress shows the spinner.
        switch (message.status) {
            case SUCCESS:
                mStatusIv.setVisibility(View.GONE);
                mPb.setVisibility(View.GONE);
                break;
            case FAIL:
                mStatusIv.setVisibility(View.VISIBLE);
                mPb.setVisibility(View.GONE);
                break;
            case INPROGRESS://发送中
                mStatusIv.setVisibility(View.GONE);
                mPb.setVisibility(View.VISIBLE);
                break;
            // Any other status starts the send from the render itself, so the first bind of such a
            // message triggers delivery.
            default:
                sendMsgInBackground(message);
                break;
        }
	}

	/**
	 * Returns the literal text "null" for a null value; otherwise UTF-8 form encoding with '+'
	 * swapped for %20, so spaces arrive as %20 while a literal '+' stays %2B.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Shows the spinner before sending; success and error both route to updateSendedView, which
	 * reads the final state from message.status, and progress updates are ignored.
	 */
	private void sendMsgInBackground(final EMMessage message) {
        mStatusIv.setVisibility(View.GONE);
        mPb.setVisibility(View.VISIBLE);

        // send message
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
            	updateSendedView(message);
            }

            @Override
            public void onError(int code, String error) {
            	updateSendedView(message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

        });
    }

	/**
	 * The send callbacks are not assumed to run on the UI thread, so the view work is posted
	 * through the Activity; mContext must be an Activity, and a NewChatActivity for the failure
	 * toast.
	 */
	private void updateSendedView(final EMMessage message) {
		((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (message.status == EMMessage.Status.FAIL) {
                	((NewChatActivity)mContext).showToast(R.string.connect_failuer_toast);
                }
                // Refreshing the adapter re-binds rows, so fitData redraws this message with its
                // new status and indicator.
                mAdapter.refresh();
            }
        });
	}
}
