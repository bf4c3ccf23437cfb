/*
 * Binds the parts every received chat row shares: the sender's avatar and the pig-head badge.
 * Subclasses call fitData through super first, which loads the message at the position into the
 * protected message field they read afterwards. Sender details come from the MemoryDataCenter
 * cache. On a miss, the hosting NewChatActivity is asked to fetch them, so only a later bind with
 * the sender cached can show the avatar.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.app.MemoryDataCenter;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.network.bean.meta.ChatUser;
import com.aldelix.fellow.view.AvatorView;

public class BaseMsgReceivedRender extends BaseRender {

    /**
     * Set by fitData before subclasses read it; stays null until the first bind.
     */
    protected EMMessage message;
    private AvatorView mAvator;
    private ImageView mPigHead;

    public BaseMsgReceivedRender(Context context, NewMessageAdapter adapter, int layoutId) {
        super(context, adapter, layoutId);

        mAvator = (AvatorView) mConvertView.findViewById(R.id.iv_userhead);
        mPigHead = (ImageView) mConvertView.findViewById(R.id.iv_pighead);
    }

    @Override
    public void fitEvents() {

    }

    @Override
    public void fitData(int position) {
        message = mAdapter.getItem(position);
        // The sender's chat username; it keys both the user cache and the pig-head map.
        String toChatUsername = message.getFrom();
        // Only a sender cached in MemoryDataCenter gets an avatar on this bind. Otherwise the
        // avatar and its click target are cleared and the activity is asked to fetch the sender's details.
        if (MemoryDataCenter.getInstance().isExists(toChatUsername)) {

            // set chat user avator
            final String avatorUri = ((ChatUser) MemoryDataCenter.getInstance()
                    .getObject(toChatUsername)).avatorUri;
            // The uid is captured here, so a click opens the profile of the sender bound at this
            // moment.
            final long uid = ((ChatUser) MemoryDataCenter.getInstance().getObject(toChatUsername)).uid;
            mAvator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_80, avatorUri, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserInfoBrowseActivity.startActivity((Activity)mContext, uid, false);
                }
            });
            mAvator.setAvatorCover(R.drawable.bg_avator_cover_press_80);
        } else {

            mAvator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_80, "", null);
            // get user avator by using chat user id
            ((NewChatActivity) mContext).doGetBatchByChatUsernameForGroup(toChatUsername);
        }
        
        // The badge shows only when the activity's mPigHeadMap contains the sender; an empty map
        // hides it. Both casts require mContext to be a NewChatActivity, or they throw
        // ClassCastException.
        if (((NewChatActivity) mContext).mPigHeadMap.size()>0) {
        	if (((NewChatActivity) mContext).mPigHeadMap.containsKey(toChatUsername)) {
        		mPigHead.setVisibility(View.VISIBLE);
			}else {
				mPigHead.setVisibility(View.GONE);
			}
		}else{
			mPigHead.setVisibility(View.GONE);
		}
    }
    
}
