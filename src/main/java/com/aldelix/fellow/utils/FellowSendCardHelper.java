package com.aldelix.fellow.utils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowApp;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class FellowSendCardHelper {

    public enum Module {
        Topic,
        Subject,
        Tweet,
        Link
    }


    private static FellowSendCardHelper mInstance;

    public static FellowSendCardHelper getInstance() {
        // Created on the first call and reused on every later call.
        if (mInstance == null) {
            mInstance = new FellowSendCardHelper();
        }
        return mInstance;
    }

    public void sendCard(Module module, String toChatUsername, boolean isGroup, Map<String, String> params) {
        sendCard(module, toChatUsername, isGroup, FellowApp.getAppInstance().getString(R.string.from_runtu_share), params);
    }

    public void sendCard(Module module, String toChatUsername, boolean isGroup, String card, Map<String, String> params) {

        String mModule = "";
        // Every Module value has a case here, mapping to the path constants at the end of the
        // class.
        switch (module) {
            case Topic:
                mModule = MODULE_TOPIC;
                break;
            case Subject:
                mModule = MODULE_SUBJECT;
                break;
            case Tweet:
                mModule = MODULE_TWEET;
                break;
            case Link:
                mModule = MODULE_LINK;
                break;
            default:
                break;
        }

        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

        // 如果是群聊，设置chattype,默认是单聊
        if (isGroup)
            message.setChatType(EMMessage.ChatType.GroupChat);
        TextMessageBody txtBody = new TextMessageBody(card);
        // 设置消息body
        message.addBody(txtBody);
        message.setAttribute("RuntuType", "Card");

        Map<String, String> newParams = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        sb.append(RUNTU_SCHEMA).append(mModule).append("/?");
        for (String key : params.keySet()) {
            try {
                String encodedStr = URLEncoder.encode(params.get(key), "UTF-8");
                newParams.put(key, encodedStr);
            } catch (Exception e) {
            }
            sb.append(key).append("=").append(newParams.get(key)).append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        message.setAttribute("Link", sb.toString());

        // 设置接收人
        message.setReceipt(toChatUsername);
        // 把messgage加到conversation中
        conversation.addMessage(message);
        // The message is added to the conversation before sending, so it is held there too. The
        // null callback means no send result is reported back here.
        EMChatManager.getInstance().sendMessage(message, null);
    }

    private static final String RUNTU_SCHEMA = "runtu://";
    private static final String MODULE_TOPIC = "topic.detail";
    private static final String MODULE_SUBJECT = "subject.detail";
    private static final String MODULE_TWEET = "subject.tweet";
    private static final String MODULE_LINK = "link";
}
