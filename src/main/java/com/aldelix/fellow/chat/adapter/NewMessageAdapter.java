package com.aldelix.fellow.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.chat.adapter.render.BaseRender;
import com.aldelix.fellow.chat.adapter.render.TypeCardReceiveRender;
import com.aldelix.fellow.chat.adapter.render.TypeCardReceiveUnsupportRender;
import com.aldelix.fellow.chat.adapter.render.TypeCardSentRender;
import com.aldelix.fellow.chat.adapter.render.TypeImageReceiveRender;
import com.aldelix.fellow.chat.adapter.render.TypeImageSentRender;
import com.aldelix.fellow.chat.adapter.render.TypeJoinGroupRender;
import com.aldelix.fellow.chat.adapter.render.TypeMessageRender;
import com.aldelix.fellow.chat.adapter.render.TypeTabloidFeedDetailReceiveRender;
import com.aldelix.fellow.chat.adapter.render.TypeTabloidFeedListReceiveRender;
import com.aldelix.fellow.chat.adapter.render.TypeTabloidRecmUserReceiveRender;
import com.aldelix.fellow.chat.adapter.render.TypeTextReceiveRender;
import com.aldelix.fellow.chat.adapter.render.TypeTextSentRender;
import com.aldelix.fellow.chat.adapter.render.TypeVoiceReceiveRender;
import com.aldelix.fellow.chat.adapter.render.TypeVoiceSentRender;
import com.aldelix.fellow.chat.adapter.render.TypeWebViewReceiveRender;
import com.aldelix.fellow.chat.adapter.render.TypeWebViewSentRender;
import com.aldelix.fellow.network.bean.TabloidFeedListBean;
import com.aldelix.fellow.network.bean.meta.TabloidFeed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewMessageAdapter extends BaseTypeAdapter {

	// 文本.
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SEND_TXT = 1;
	// 语音.
	private static final int MESSAGE_TYPE_RECV_VOICE = 2;
	private static final int MESSAGE_TYPE_SEND_VOICE = 3;
	// 图片.
	private static final int MESSAGE_TYPE_RECV_IMAGE = 4;
	private static final int MESSAGE_TYPE_SEND_IMAGE = 5;
	// 卡片
	private static final int MESSAGE_TYPE_RECV_JOIN_GROUP = 6;
	private static final int MESSAGE_TYPE_RECV_CARD = 7;
	private static final int MESSAGE_TYPE_SEND_CARD = 8;
	// 媒体列表卡片-接收方
	private static final int MESSAGE_TYPE_RECV_TABLOID_LIST_CARD = 9;
	// 媒体详情卡片-接收方
	private static final int MESSAGE_TYPE_RECV_TABLOID_DETAIL_CARD = 10;
	// 媒体推荐用户卡片
	private static final int MESSAGE_TYPE_RECV_TABLOID_USER_CARD = 11;
	// webview卡片
	private static final int MESSAGE_TYPE_RECV_WEBVIEW_CARD = 12;
	private static final int MESSAGE_TYPE_SEND_WEBVIEW_CARD = 13;

	/**
	 * Returned for both directions when Style is "MessageCard", so one render serves sent and
	 * received message cards.
	 */
	private static final int MESSAGE_TYPE_MESSAGE_CARD = 14;
	/**
	 * Fallback for cards this code has no render for: unknown Style in either direction, or a
	 * "TabloidFeed" card with no feeds.
	 */
	private static final int MESSAGE_TYPE_RECV_VER_NOT_SUPPORT = 15;

	/**
	 * Snapshot of the conversation, set only by refreshList; the select-last branch reads its
	 * length, so a refresh must run first.
	 */
	EMMessage[] messages = null;
	private Context mContext;
	private EMConversation mConversation;
	private String mUsername;

	/**
	 * Only handed out through getTimers; nothing in this class adds or removes entries.
	 */
	private Map<String, Timer> timers = new Hashtable<String, Timer>();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		private void refreshList() {
			// getAllMessages is called twice, once for the array size and once for the copy.
			messages = mConversation.getAllMessages().toArray(new EMMessage[mConversation.getAllMessages().size()]);
			for (int i = 0; i < messages.length; i++) {
				// 逐条加载会话中的消息
				mConversation.getMessage(i);
			}
			notifyDataSetChanged();
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case HANDLER_MESSAGE_REFRESH_LIST:
				refreshList();
				break;
			case HANDLER_MESSAGE_SELECT_LAST:
				if (mContext instanceof NewChatActivity) {
					ListView listview = ((NewChatActivity) mContext).getMessageListView();
					// With no messages setSelection(-1) is skipped; with 5 messages the last row
					// is index 4.
					if (messages.length > 0) {
						listview.setSelection(messages.length - 1);
					}
				}
				break;
			case HANDLER_MESSAGE_SEEK_TO:
				// arg1 carries the row index to scroll to.
				final int position = message.arg1;
				if (mContext instanceof NewChatActivity) {
					ListView listview = ((NewChatActivity) mContext).getMessageListView();
					listview.setSelection(position);
				}
				break;
			default:
				break;
			}
		}
	};

	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;

	public NewMessageAdapter(Context ctx, String username) {
		mContext = ctx;
		mUsername = username;
		mConversation = EMChatManager.getInstance().getConversation(username);
	}

	/**
	 * Both messages go to the same Handler, so the scroll runs only after the snapshot is rebuilt
	 * and the list notified.
	 */
	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}

	@Override
	public int getCount() {
		// Count and items come from the live conversation, not from the snapshot array.
		return mConversation.getMsgCount();
	}

	@Override
	public EMMessage getItem(int position) {
		return mConversation.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** {@inheritDoc} */
	@Override
	public int getItemViewType(int position) {
		// Example: a received text with RuntuType "Card", Style "TabloidFeed" and 3 feeds gives 9;
		// with 1 feed 10; with none 15; a received card with no or empty Style gives 7.
		final EMMessage message = getItem(position);
		switch (message.getType()) {
		case TXT:
			if (message.direct == EMMessage.Direct.RECEIVE) {// 接收文本信息,先判断是否为卡片
				if (isCard(message)) {
					// A card whose Style is missing or empty falls back to the plain card row.
					if (!hasStyleAttribute(message)) {
						return MESSAGE_TYPE_RECV_CARD;
					}
					// 判断Style属性
					String style;
					try {
						style = message.getStringAttribute("Style");
					} catch (EaseMobException e) {
						// -1 is Android's ignore view type, so such rows are not recycled, and
						// getAdapterTypeRender gives them the unsupported render.
						return -1;
					}
					// Style matching ignores case, so "joingroup" and "JoinGroup" both match;
					// RuntuType in isCard is matched exactly.
					if (style.equalsIgnoreCase("JoinGroup")) {
						return MESSAGE_TYPE_RECV_JOIN_GROUP;
					} else if (style.equalsIgnoreCase("TabloidUser")) {
						// 媒体推荐用户卡片
						return MESSAGE_TYPE_RECV_TABLOID_USER_CARD;
					} else if (style.equalsIgnoreCase("TabloidFeed")) {
						// 媒体列表卡片
						List<TabloidFeed> tabloidFeedList = getTabloidFeedList(message);
						int tabloidFeedListNum = 0;
						if (tabloidFeedList != null && tabloidFeedList.size() > 0) {
							tabloidFeedListNum = tabloidFeedList.size();
							if (tabloidFeedListNum > 1)
								return MESSAGE_TYPE_RECV_TABLOID_LIST_CARD;
							else
								// tabloidFeedListNum == 1
								return MESSAGE_TYPE_RECV_TABLOID_DETAIL_CARD;
						} else
							// 没有媒体数据时按不支持的卡片处理
							return MESSAGE_TYPE_RECV_VER_NOT_SUPPORT;
					} else if (style.equalsIgnoreCase("WebviewCard")) {
						return MESSAGE_TYPE_RECV_WEBVIEW_CARD;
					} else if (style.equalsIgnoreCase("MessageCard")) {
						return MESSAGE_TYPE_MESSAGE_CARD;
					} else {
						return MESSAGE_TYPE_RECV_VER_NOT_SUPPORT;
					}
				} else {
					return MESSAGE_TYPE_RECV_TXT;
				}
			} else {
				// 发送文本消息，先判断是否为卡片
				if (isCard(message)) {
					if (!hasStyleAttribute(message)) {
						return MESSAGE_TYPE_SEND_CARD;
					}
					// 获取Style属性
					String style;
					try {
						style = message.getStringAttribute("Style");
					} catch (EaseMobException e) {
						return -1;
					}
					// Sent cards know only two styles; any other Style reuses the receive-side
					// unsupported code 15.
					if (style.equalsIgnoreCase("WebviewCard")) {
						// WebView卡片类型
						return MESSAGE_TYPE_SEND_WEBVIEW_CARD;
					} else if (style.equalsIgnoreCase("MessageCard")) {
						return MESSAGE_TYPE_MESSAGE_CARD;
					} else {
						return MESSAGE_TYPE_RECV_VER_NOT_SUPPORT;
					}

				} else {
					return MESSAGE_TYPE_SEND_TXT;
				}
			}
		case IMAGE:
			// Images and voice never check card attributes; only direction picks the code.
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SEND_IMAGE;

		case VOICE:
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SEND_VOICE;

		default:
			// Any other message type gets -1 and so the unsupported render.
			return -1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the highest code returned, 15, since Android needs view types below this
		// count.
		return 18;
	}

	/**
	 * Only notifies the list; unlike refreshList it does not rebuild the messages snapshot.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	public Map<String, Timer> getTimers() {
		return timers;
	}

	@Override
	public BaseRender getAdapterTypeRender(int position) {
		BaseRender adapter;
		// getItemViewType reads the attributes again here, so getView classifies a message twice
		// when it builds a new row.
		switch (getItemViewType(position)) {
		// 接收的消息
		case MESSAGE_TYPE_RECV_TXT:
			adapter = new TypeTextReceiveRender(mContext, this);
			break;
		case MESSAGE_TYPE_RECV_VOICE:
			adapter = new TypeVoiceReceiveRender(mContext, this);
			break;
		case MESSAGE_TYPE_RECV_IMAGE:
			adapter = new TypeImageReceiveRender(mContext, this);
			break;
		case MESSAGE_TYPE_RECV_JOIN_GROUP:
			adapter = new TypeJoinGroupRender(mContext, this);
			break;
		case MESSAGE_TYPE_RECV_CARD:
			adapter = new TypeCardReceiveRender(mContext, this);
			break;
		case MESSAGE_TYPE_RECV_TABLOID_USER_CARD:
			adapter = new TypeTabloidRecmUserReceiveRender(mContext, this);
			break;
		case MESSAGE_TYPE_RECV_TABLOID_LIST_CARD:
			adapter = new TypeTabloidFeedListReceiveRender(mContext, this);
			break;
		case MESSAGE_TYPE_RECV_TABLOID_DETAIL_CARD:
			adapter = new TypeTabloidFeedDetailReceiveRender(mContext, this);
			break;
		case MESSAGE_TYPE_RECV_WEBVIEW_CARD:
			adapter = new TypeWebViewReceiveRender(mContext, this);
			break;
		// 回复的消息
		case MESSAGE_TYPE_SEND_TXT:
			adapter = new TypeTextSentRender(mContext, this);
			break;
		case MESSAGE_TYPE_SEND_VOICE:
			adapter = new TypeVoiceSentRender(mContext, this);
			break;
		case MESSAGE_TYPE_SEND_IMAGE:
			adapter = new TypeImageSentRender(mContext, this);
			break;
		case MESSAGE_TYPE_SEND_CARD:
			adapter = new TypeCardSentRender(mContext, this);
			break;
		case MESSAGE_TYPE_SEND_WEBVIEW_CARD:
			adapter = new TypeWebViewSentRender(mContext, this);
			break;
		case MESSAGE_TYPE_MESSAGE_CARD:
			adapter = new TypeMessageRender(mContext, this);
			break;
		case MESSAGE_TYPE_RECV_VER_NOT_SUPPORT:
			adapter = new TypeCardReceiveUnsupportRender(mContext, this);
			break;
		// Catches -1 from failed Style reads and unknown message types.
		default:
			adapter = new TypeCardReceiveUnsupportRender(mContext, this);
			break;

		}
		return adapter;
	}

	/**
	 * A missing RuntuType leaves the empty default, so the message counts as plain text; only
	 * exact "Card" or "NameCard" match.
	 */
	private boolean isCard(EMMessage message) {
		String runtuType = "";
		try {
			runtuType = message.getStringAttribute("RuntuType");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		return runtuType.equals("Card") || runtuType.equals("NameCard");
	}

	/**
	 * Repeats the isCard check, so callers that already passed isCard read RuntuType a second
	 * time.
	 */
	private boolean hasStyleAttribute(EMMessage message) {
		boolean isHasStyle = false;
		if (!isCard(message)) {
			return isHasStyle;
		}
		String style;
		try {
			style = message.getStringAttribute("Style");
		} catch (EaseMobException e) {
			return isHasStyle;
		}
		isHasStyle = !TextUtils.isEmpty(style);
		return isHasStyle;
	}

	/**
	 * Returns null when the attribute is missing, the JSON fails to parse, or the bean holds no
	 * list; getItemViewType treats null like an empty list.
	 */
	public List<TabloidFeed> getTabloidFeedList(EMMessage message) {
		List<TabloidFeed> tabloidFeedArray = null;
		String tabloidFeedListString = null;
		try {
			tabloidFeedListString = message.getStringAttribute("TabloidFeedList");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		if (tabloidFeedListString != null) {
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			try {
				// JsonParser throws JsonParseException subclasses on bad text, and the catch turns
				// that into a null result.
				JsonElement element = parser.parse(tabloidFeedListString);
				TabloidFeedListBean tabloidFeedList = gson.fromJson(element, TabloidFeedListBean.class);
				if (tabloidFeedList != null) {
					tabloidFeedArray = tabloidFeedList.getTabloidFeedArray();
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		return tabloidFeedArray;
	}

	public String getModule(String runtu) {
		String pattern = "^runtu://(.*)/\\?";
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(runtu);
		if (m.find()) {
			return m.group(1);
		} else {
			return "";
		}
	}

	public Map<String, String> getAttrs(String runtu) {
		Map<String, String> map = new HashMap<String, String>();
		String pattern = "/\\?(.*)";
		Pattern r = Pattern.compile(pattern);
		// find() takes the first "/?" in the string, so everything after it, including any later
		// "/?", becomes the query.
		Matcher m = r.matcher(runtu);
		if (m.find()) {
			String tagsString = m.group(1);
			String[] tags = tagsString.split("&");
			for (String tag : tags) {
				// For "a=b=c" only "b" is kept as the value; text after a second "=" is dropped.
				String kv[] = tag.split("=");
				try {
					// URLDecoder also turns "+" into a space, and a later duplicate key overwrites
					// the earlier one in the map.
					String key = URLDecoder.decode(kv[0], "UTF-8");
					String value = "";
					if (kv.length >= 2) {
						value = URLDecoder.decode(kv[1], "UTF-8");
					}
					map.put(key, value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

}
