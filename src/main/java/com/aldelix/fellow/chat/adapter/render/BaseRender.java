/*
 * Base for chat-row renders: each instance inflates its layout once, with no parent, and keeps
 * that view for reuse. Subclasses look up their child views in their constructors and bind a row
 * in fitData(position), reading the row from the shared adapter.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;

public abstract class BaseRender {

    protected Context mContext;
    protected NewMessageAdapter mAdapter;
    protected View mConvertView;

    public BaseRender(Context context, NewMessageAdapter adapter, int layoutId) {
        mContext = context;
        mAdapter = adapter;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, null);
    }
    
    public View getConvertView() {
        return mConvertView;
    }

    public abstract void fitEvents();
    public abstract void fitData(int position);
    
    /**
     * Returns true, consuming the long click, only when it could open the delete dialog; otherwise
     * false lets the event pass on.
     */
    protected class MsgLongClickListener implements View.OnLongClickListener {

        private int mPosition;

        public MsgLongClickListener(int position) {
            mPosition = position;
        }

        @Override
        public boolean onLongClick(View v) {
            if (mContext instanceof NewChatActivity && mPosition >= 0) {
                ((NewChatActivity) mContext).showDeleteMsgDialog(mPosition);
                return true;
            }
            return false;
        }
    }
}
