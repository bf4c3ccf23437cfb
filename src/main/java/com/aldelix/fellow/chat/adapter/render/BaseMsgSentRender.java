/*
 * Binds the parts every sent chat row shares, which always show the current account: its avatar, a
 * click that opens that account's profile, and the pig-head badge. Subclasses call fitData through
 * super first to load the message at the position into message. The nested listener lets
 * subclasses offer resend for a row.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.view.AvatorView;

public class BaseMsgSentRender extends BaseRender {

    protected EMMessage message;
    /**
     * The current account's chat username, read once at construction; the badge check uses it, not
     * anything in the message.
     */
    private String mToChatUsername;
    private AvatorView mAvator;
    private ImageView mPigHead;

    public BaseMsgSentRender(Context context, NewMessageAdapter adapter, int layoutId) {
        super(context, adapter, layoutId);
        
        mToChatUsername = AccountManager.getInstance().getCurrentAccount().mChatUsername;

        mAvator = (AvatorView) mConvertView.findViewById(R.id.iv_userhead);
        mPigHead = (ImageView) mConvertView.findViewById(R.id.iv_pighead);
    }

    @Override
    public void fitEvents() {

    }

    @Override
    public void fitData(int position) {
        message = mAdapter.getItem(position);

        // The avatar URL and uid are read from AccountManager on each bind and each click, so
        // changes to the current account show up without rebuilding the render.
        mAvator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_80, AccountManager.getInstance().getCurrentAccount().mAvator, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Long.parseLong throws NumberFormatException if mUid is not a decimal number; for
                // example "1024" gives 1024.
                UserInfoBrowseActivity.startActivity((Activity)mContext, Long.parseLong(AccountManager.getInstance().getCurrentAccount().mUid), false);
            }
        });
        mAvator.setAvatorCover(R.drawable.bg_avator_cover_press_80);

        // The badge is visible only when the activity's map holds this account's own chat
        // username.
        if (((NewChatActivity) mContext).mPigHeadMap.size() > 0) {
            if (((NewChatActivity) mContext).mPigHeadMap.containsKey(mToChatUsername)) {
                mPigHead.setVisibility(View.VISIBLE);
            } else {
                mPigHead.setVisibility(View.GONE);
            }
        } else {
            mPigHead.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row position fixed at creation. A click asks NewChatActivity to resend that row,
     * and does nothing for a negative position or another kind of context.
     */
    protected class MsgResendClickListener implements View.OnClickListener {

        private int mPosition;

        public MsgResendClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mContext instanceof NewChatActivity && mPosition >= 0) {
            	((NewChatActivity) mContext).resendMessage(mPosition);
            }
        }
    }
}
