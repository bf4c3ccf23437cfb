/*
 * Renders a received interactive game message as a card whose body is an embedded web page.
 * fitData first sets the timestamp row and parses the message's Content attribute into an
 * Interaction for the card header. It then computes a content width in dp and picks an
 * InteractionType branch that sizes the card's WebView and builds a page URL with query
 * parameters. The url field is reset at the start of each bind and decides at the end whether the
 * card loads a page or is blanked. encodeParam percent-encodes the free-text values placed in
 * those URLs.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.aldelix.fellow.R;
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

public class TypeWebViewReceiveRender extends BaseMsgReceivedRender {

	private TextView mTimeTv;
	private RoomGameCard mGameCard;
	private String mUid;
	/**
	 * Page URL for the current bind; fitData sets it to null before choosing a branch, so a reused
	 * row bound to an unknown type does not keep the previous page.
	 */
	private String url;
	public TypeWebViewReceiveRender(Context context,
			NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_received_game);
		mTimeTv = (TextView) mConvertView.findViewById(R.id.timestamp);
		mGameCard = (RoomGameCard) mConvertView.findViewById(R.id.content_card);
		// Uid of the signed-in account, read once at construction; it keys the stored selection
		// index looked up for TRUTH and DIALECT games.
		mUid = AccountManager.getInstance().getCurrentAccount().mUid;
		
		// Cache settings are applied once per view, so every page later loaded into this card uses
		// them.
		mGameCard.getWebView().getSettings().setAppCacheEnabled(true); 
		mGameCard.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	@Override
	public void fitEvents() {
		
	}

	@Override
	public void fitData(int position) {
		super.fitData(position);
		// The first row has no previous message to compare against, so its timestamp is always
		// shown.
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
		
		// Both attributes default to empty strings, so a message lacking InteractionType matches
		// no branch and ends with a blank card.
		String interactionType = message.getStringAttribute("InteractionType", "");
		String content = message.getStringAttribute("Content", "");
		Gson gs = new Gson();
		JsonParser jp = new JsonParser();
		// An empty or malformed Content leaves interaction null; the branches below guard for that.
		Interaction interaction = null;
		try {
			JsonElement je= jp.parse(content);
			interaction = gs.fromJson(je, Interaction.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// Available width is the screen width in pixels minus a 130dp margin, converted back to dp
		// so the page receives a density-independent value; e.g. if this comes to 230 the URL
		// carries width=230.
		int width = PlatformUtils.getDisplayMetrics(mContext)[0];
		width = width - PlatformUtils.dip2px(mContext, 130);
		width = PlatformUtils.px2dip(mContext, width);
		// ActId is stored as a string and defaults to -1 when absent; Long.valueOf throws
		// NumberFormatException on a non-numeric value.
		long actId = Long.valueOf(message.getStringAttribute("ActId","-1"));
		url = null;
		if (interactionType != null) {
			if (interactionType.equals("TRUTH")) {
				int optionsCount = message.getIntAttribute("OptionsCount", 0);
				WebView webView = mGameCard.getWebView();
				ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
				// Height grows by 52dp per option, e.g. 3 options give 156dp; the default of zero
				// options gives height 0.
				layoutParams.height = PlatformUtils.dip2px(mContext, 52 * optionsCount);
				webView.setLayoutParams(layoutParams);
				// Restores the option the user already picked, keyed by account, activity id and
				// game type, so the page can show it as selected.
				int selectIndex = InteractionGameMsgManager.getInstance().getCurrentIndex(mUid, actId, "TRUTH");
				// content carries the whole interaction JSON URL-encoded; chatUsername is the
				// sender, since on a received message the other party sent it.
				url = new StringBuilder(FellowAppEmbeddedUtils.getEmbeddedUrl("/shake-game/game/app/true.html"))
				.append("?baseUri=").append(FellowProtocol.getBaseUrl())
				.append("&content=").append(encodeParam(content))
				.append("&token=").append(AccountManager.getInstance().getCurrentAccountToken())
				.append("&chatUsername=").append(encodeParam(message.getFrom()))
				.append("&width=").append(width)
				.append("&selectIndex=").append(selectIndex).toString();
				if (interaction != null && interaction.content != null) {
					mGameCard.setTitle(interaction.content.getTitle());
					mGameCard.setSubTitle(interaction.content.getSubTitle());
				}
				
			} else if (interactionType.equals("DIALECT")) {
				int optionsCount = message.getIntAttribute("OptionsCount", 0);
				String publishNickname = message.getStringAttribute("PublishNickname", "");
				WebView webView = mGameCard.getWebView();
				ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
				// Same 52dp per option plus 101dp of fixed space, e.g. 2 options give 205dp.
				layoutParams.height = PlatformUtils.dip2px(mContext,  52 * optionsCount + 101);
				webView.setLayoutParams(layoutParams);
				int selectIndex = InteractionGameMsgManager.getInstance().getCurrentIndex(mUid, actId, "DIALECT");
				// Passes both the current user's identity and the publisher's; on a received
				// message the publisher is the sender and publishNickname comes from the message
				// attribute.
				url = new StringBuilder(FellowAppEmbeddedUtils.getEmbeddedUrl("/shake-game/game/app/dialect.html"))
				.append("?baseUri=").append(FellowProtocol.getBaseUrl())
				.append("&content=").append(encodeParam(content))
				.append("&token=").append(AccountManager.getInstance().getCurrentAccountToken())
				.append("&width=").append(width)
				.append("&chatUsername=").append(encodeParam(message.getFrom()))
				.append("&myChatUsername=").append(encodeParam(AccountManager.getInstance().getCurrentAccount().mChatUsername))
				.append("&myNickname=").append(encodeParam(AccountManager.getInstance().getCurrentAccount().mNickname))
				.append("&selectIndex=").append(selectIndex)
				.append("&publishChatUsername=").append(encodeParam(message.getFrom()))
				.append("&publishNickname=").append(encodeParam(publishNickname)).toString();
				if (interaction != null && interaction.content != null) {
					mGameCard.setTitle(interaction.content.getTitle());
					mGameCard.hideSubTitle();
				}
			} else if (interactionType.equals("CHILDHOOD")) {
				int optionsCount = message.getIntAttribute("OptionsCount", 0);
				// Heights here stay in dp until the conversion below: by default two items per row
				// at 3:4, e.g. width 230 gives 210/2 = 105, 105*3/4 = 78 after integer truncation,
				// plus 8 = 86dp.
				int itemDisplayHeight = (width - 20) / 2 * 3 / 4;
				WebView webView = mGameCard.getWebView();
				ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
				layoutParams.height = itemDisplayHeight + 8;
				// Exactly three options switch to three narrower items per row at 4:3, e.g. width
				// 230 gives 206/3 = 68, 68*4/3 = 90, plus 8 = 98dp.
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
						.append("&chatUsername=").append(encodeParam(message.getFrom())).append("&selectIndex=100").toString();
				if (interaction != null && interaction.content != null) {
					mGameCard.setTitle(interaction.content.getTitle());
					mGameCard.hideSubTitle();
				}
			} else if (interactionType.equals("MEET")) {
				String transText = message.getStringAttribute("TransText", null);
				String transAudio = message.getStringAttribute("TransAudio", null);
				int audioDuration = message.getIntAttribute("AudioDuration", 0);
				
				// A missing TransAudio means the shake message is text; any value takes the voice
				// branch below.
				if (transAudio == null) {
					//消息当做文本
					WebView webView = mGameCard.getWebView();
					ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
					// Height estimates 12 characters per line at 15dp each plus 67dp and 14dp of
					// fixed space; e.g. 30 characters give ceil(2.5) = 3 lines and 126dp.
					int lineCount = (int) Math.ceil(transText.length() / 12.0);
					layoutParams.height = PlatformUtils.dip2px(mContext, 67 + lineCount * 15 + 14);
					webView.setLayoutParams(layoutParams);
					url = new StringBuilder(FellowAppEmbeddedUtils.getEmbeddedUrl("/shake-game/shake/app/otherword.html"))
					.append("?token=").append(AccountManager.getInstance().getCurrentAccountToken())
					.append("&transText=").append(encodeParam(transText))
					.append("&width=").append(width)
					.append("&type=").append("TEXT")
					.append("&targetUser=").append(encodeParam(message.getFrom()))
	        		.append("&baseUri=").append(FellowProtocol.getBaseUrl()).toString();
				} else {
					//消息当做语音
					WebView webView = mGameCard.getWebView();
					ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
					// Voice cards use a fixed 136dp regardless of the audio duration.
					layoutParams.height = PlatformUtils.dip2px(mContext, 67 + 69);
					webView.setLayoutParams(layoutParams);
					url = new StringBuilder(FellowAppEmbeddedUtils.getEmbeddedUrl("/shake-game/shake/app/othervoice.html"))
					.append("?token=").append(AccountManager.getInstance().getCurrentAccountToken())
					.append("&audioTime=").append(audioDuration)
					.append("&transAudio=").append(encodeParam(transAudio))
					.append("&width=").append(width)
					.append("&type=").append("VOICE")
					.append("&targetUser=").append(encodeParam(message.getFrom()))
	        		.append("&baseUri=").append(FellowProtocol.getBaseUrl()).toString();
				}
				// A ReceiverTitle attribute overrides the default title string; this branch sets
				// no subtitle.
				String receiverTitle = message.getStringAttribute("ReceiverTitle", null);
				if (receiverTitle != null) {
					mGameCard.setTitle(receiverTitle);
				} else {
					mGameCard.setTitle(mContext.getResources().getString(R.string.received_shake_card_title));
				}
			}
		}
		
		// url is reset on each bind; when no branch above has set it, the card is cleared.
		if (url != null) {
			mGameCard.loadUrl(url);
		} else {
			// Clearing title and subtitle and loading about:blank stops a recycled row from
			// showing the previous message's card.
			mGameCard.setTitle("");
			mGameCard.hideSubTitle();
			mGameCard.loadUrl("about:blank");
		}
	}

	/**
	 * Returns the literal text "null" for a null value; otherwise UTF-8 form encoding with '+'
	 * swapped for %20, e.g. "a b&c" becomes "a%20b%26c". A literal '+' in the input is already
	 * encoded as %2B, so the replace only touches encoded spaces.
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

}
