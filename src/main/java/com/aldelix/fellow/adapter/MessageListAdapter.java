package com.aldelix.fellow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.aldelix.fellow.R;
import com.aldelix.fellow.app.MemoryDataCenter;
import com.aldelix.fellow.chat.utils.SmileUtils;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.HXMsgNotifyManager;
import com.aldelix.fellow.network.bean.meta.ChatUser;
import com.aldelix.fellow.network.bean.meta.Group;
import com.aldelix.fellow.view.AvatorView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of chat conversations, all one-to-one or all group according to mType. Names and avatars
 * come from MemoryDataCenter, keyed by the conversation's user name.
 */
public class MessageListAdapter extends BaseAdapter {

    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_GROUP = 1;

    private Context context;
    private LayoutInflater inflater;
    private List<EMConversation> mChatLists = new ArrayList<EMConversation>();
    private String mChatUsername;
    private int mType;

    public MessageListAdapter(Context context, List<EMConversation> objects, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mType = type;
        // A current account must exist at construction. Its chat name is used to look up the
        // notify setting per conversation.
        mChatUsername = AccountManager.getInstance().getCurrentAccount().mChatUsername;
        initConversationList(objects);
    }


    /**
     * Copies the entries into the adapter's own list, so later changes to originList are not seen
     * here. A null originList throws.
     */
    private void initConversationList(List<EMConversation> originList) {
        for (EMConversation cons : originList) {
            mChatLists.add(cons);
        }
    }

    /**
     * A null list is ignored. Afterwards the adapter holds the caller's list itself.
     */
    public void setData(List<EMConversation> list) {
        if (list == null || mChatLists == null) {
            return;
        } else {
            mChatLists.clear();
            mChatLists = list;
            notifyDataSetChanged();
        }
    }

    // 获取List<EMConversation>
    public List<EMConversation> getConversationList() {
        return mChatLists;
    }

    // 获取指定位置的 EMConversation
    public EMConversation getConversationAtPos(int pos) {
        // An out-of-range position returns null instead of throwing.
        return (pos < 0 || pos >= mChatLists.size()) ? null : mChatLists.get(pos);
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so after removing.
     */
    public void removeConversationAtPos(int pos) {
        if (pos < 0 || pos >= mChatLists.size()) {
            return;
        }
        mChatLists.remove(pos);
    }

    /**
     * Returns "" only when the data center is empty. Otherwise the stored entry is cast to
     * ChatUser and read with no null check. getUserNickname and getUid follow the same rule.
     */
    public String getUserAvatorUri(String chatUsername) {
        String ret = "";
        if (MemoryDataCenter.getInstance().getDataSize() > 0) {
            ret = ((ChatUser) (MemoryDataCenter.getInstance().getObject(chatUsername))).avatorUri;
        }
        return ret;
    }

    public String getUserNickname(String chatUsername) {
        String ret = "";
        if (MemoryDataCenter.getInstance().getDataSize() > 0) {
            ret = ((ChatUser) (MemoryDataCenter.getInstance().getObject(chatUsername))).nickname;
        }
        return ret;
    }

    public Long getUid(String chatUsername) {
        Long uid = null;
        if (MemoryDataCenter.getInstance().getDataSize() > 0) {
            uid = ((ChatUser) (MemoryDataCenter.getInstance().getObject(chatUsername))).uid;
        }
        return uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_view_message_list, null);
            holder.mAvatorLayout = (RelativeLayout) convertView.findViewById(R.id.avator_container);
            holder.mAvator = (AvatorView) convertView.findViewById(R.id.avator);
            holder.mUnreadLabel = (TextView) convertView.findViewById(R.id.unread_count);
            holder.mUnreadRedPoint = (ImageView) convertView.findViewById(R.id.notify_red_point);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.mMsgState = convertView.findViewById(R.id.msg_state);
            holder.mMessage = (TextView) convertView.findViewById(R.id.message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 获取与此用户/群组的聊天记录
        EMConversation conversation = mChatLists.get(position);
        String username = conversation.getUserName();
        String nickname = "";
        String avatorUri = "";
        // Long.MAX_VALUE is the default, so a user not found in the data center gets the black
        // name colour.
        long id = Long.MAX_VALUE;
        if (this.mType == TYPE_SINGLE) {
            ChatUser user = (ChatUser) (MemoryDataCenter.getInstance().getObject(username));
            if (user != null) {
                nickname = user.nickname;
                avatorUri = user.avatorUri;
                id = user.uid;
            }
            // A uid of 100 or less is shown in C_F30000, any other uid in C_000000.
            if (id <= 100) {
                holder.mName.setTextColor(context.getResources().getColor(R.color.C_F30000));
            } else {
                holder.mName.setTextColor(context.getResources().getColor(R.color.C_000000));
            }
        } else if (this.mType == TYPE_GROUP) {
            // Group rows always use the black name colour, and the group id is not used.
            Group group = (Group) (MemoryDataCenter.getInstance().getObject(username));
            if (group != null) {
                nickname = group.groupname;
                avatorUri = group.avatorUri;
                long gid = group.gid;
            }

            holder.mName.setTextColor(context.getResources().getColor(R.color.C_000000));
        }

        holder.mName.setText(nickname);
        holder.mAvator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_110, avatorUri);

        /* 根据设置和未读消息选择显示方式 */
        String toChatUsername = conversation.getUserName();
        // The per-conversation notify setting chooses between a red dot, when muted, and an unread
        // count label.
        boolean enableNotify = HXMsgNotifyManager.getInstance().getNotifyEnable(mChatUsername, toChatUsername);
        if (!enableNotify) {   // 不允许提醒
            if (conversation.getUnreadMsgCount() > 0) {
                holder.mUnreadLabel.setVisibility(View.GONE);
                holder.mUnreadRedPoint.setVisibility(View.VISIBLE);
            } else {
                holder.mUnreadRedPoint.setVisibility(View.GONE);
            }

        } else {// 允许消息提醒
            holder.mUnreadLabel.setVisibility(View.VISIBLE);
            holder.mUnreadRedPoint.setVisibility(View.GONE);

            if (conversation.getUnreadMsgCount() > 0) {
                // 显示与此用户的消息未读数
                holder.mUnreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
                holder.mUnreadLabel.setVisibility(View.VISIBLE);
            } else {
                holder.mUnreadLabel.setVisibility(View.GONE);
            }

        }


        if (conversation.getMsgCount() != 0) {
            // 把最后一条消息的内容作为item的message内容
            EMMessage lastMessage = conversation.getLastMessage();
            holder.mMessage.setText(SmileUtils.getSmiledText(context, getMessageDigest(
                    lastMessage, context)), TextView.BufferType.SPANNABLE);

            holder.mTime.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            // The failure mark shows only for a message this user sent that failed.
            if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
                holder.mMsgState.setVisibility(View.VISIBLE);
            } else {
                holder.mMsgState.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * One-line summary of the last message by its type. Any type not listed yields "".
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        String digest;
        switch (message.getType()) {
            case LOCATION: // 位置消息
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    digest = getStrng(context, R.string.location_recv);
                    // The received-location string takes the sender's name as its format argument.
                    digest = String.format(digest, message.getFrom());
                    break;
                } else {
                    digest = getStrng(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                digest = getStrng(context, R.string.picture);
                break;
            case VOICE:// 语音消息
                digest = getStrng(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getStrng(context, R.string.video);
                break;
            case TXT: // 文本消息
                // A text message with the "is_voice_call" attribute set gets the voice-call prefix
                // before its text.
                if (!message.getBooleanAttribute("is_voice_call", false)) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = txtBody.getMessage();
                } else {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
                }
                break;
            case FILE: // 普通文件消息
                digest = getStrng(context, R.string.file);
                break;
            default:
                System.err.println("error, unknow type");
                return "";
        }

        return digest;
    }

    static String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    class ViewHolder {
        RelativeLayout mAvatorLayout;
        AvatorView mAvator;
        TextView mUnreadLabel;
        ImageView mUnreadRedPoint;
        TextView mName;
        TextView mTime;
        TextView mMessage;
        View mMsgState;
    }

    @Override
    public int getCount() {
        return mChatLists.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }
}
