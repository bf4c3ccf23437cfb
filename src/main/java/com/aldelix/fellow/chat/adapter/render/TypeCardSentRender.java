/*
 * Binds a sent card message the same way as the received card. The adapter splits the message's
 * "Link" attribute into a module name and a key-value map. The map supplies the title, icon URL
 * and text, and the module picks the screen a click opens. The inherited fitData runs first,
 * showing the current account's avatar and loading message. There is no user.profile branch here,
 * so such a card gets no click target.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.exceptions.EaseMobException;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.SubjectContentListActivity;
import com.aldelix.fellow.activity.TopicDetailActivity;
import com.aldelix.fellow.activity.TweetActivity;
import com.aldelix.fellow.activity.WebActivity;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.network.bean.meta.Subject;

import java.net.URLDecoder;
import java.util.Map;

public class TypeCardSentRender extends BaseMsgSentRender {

    private TextView mCardTitleTv;
    private ImageView mCardImg;
    private TextView mCardContentTv;
    private View mCard;

    public TypeCardSentRender(Context context, NewMessageAdapter adapter) {
        super(context, adapter, R.layout.row_sent_card);

        mCardTitleTv = (TextView) mConvertView.findViewById(R.id.card_title);
        mCardImg = (ImageView) mConvertView.findViewById(R.id.card_img);
        mCardContentTv = (TextView) mConvertView.findViewById(R.id.card_content);

        mCard = mConvertView.findViewById(R.id.namecard_common);
    }

    @Override
    public void fitEvents() {

    }

    @Override
    public void fitData(int position) {
        super.fitData(position);

        mCard.setOnLongClickListener(new MsgLongClickListener(position));

        // Left empty if the attribute cannot be read; the exception is only logged.
        String link = "";
        try {
            link = message.getStringAttribute("Link");
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        String module = mAdapter.getModule(link);
        Map<String, String> attrs = mAdapter.getAttrs(link);

        String title = "";
        String iconUrl = "";
        String content = "";
        // Exceptions are swallowed, so a null map leaves all three fields empty; a missing key
        // yields null.
        try {
            iconUrl = attrs.get("cardIconUrl");
            content = attrs.get("cardText");
            title = attrs.get("cardTitle");

        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(title)) {
            mCardTitleTv.setVisibility(View.VISIBLE);
            mCardTitleTv.setText(title);
        } else {
            mCardTitleTv.setVisibility(View.GONE);
        }
        // Only tags the image view with a callback for the icon URL; no image is set here.
        mCardImg.setTag(new ImageAsyncCallback(mCardImg, iconUrl));
        mCardContentTv.setText(content);

        // Reset before the branches, so an unknown module or a failed id parse leaves the card not
        // clickable instead of reusing the previous bind's target.
        mCard.setOnClickListener(null);
        if (module.equalsIgnoreCase("subject.detail")) {
            try {
                // Long.valueOf throws for null or text like "x1", which the empty catch turns into
                // no listener.
                final long subid = Long.valueOf(attrs.get("subid"));
                mCard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Subject sb = new Subject();
                        sb.setSubid(subid);
                        SubjectContentListActivity.startActivity((Activity) mContext, sb);
                    }
                });
            } catch (Exception e) {

            }
        } else if (module.equalsIgnoreCase("subject.tweet")) {
            try {
                final long twid = Long.valueOf(attrs.get("twid"));
                mCard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TweetActivity.startActivity((Activity) mContext, twid);
                    }
                });
            } catch (Exception e) {

            }
        } else if (module.equalsIgnoreCase("topic.detail")) {
            try {
                final long tid = Long.valueOf(attrs.get("tid"));
                mCard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tid of 0 or below is accepted at parse time, so the click is simply
                        // ignored.
                        if (tid > 0) {
                            TopicDetailActivity.startActivity((Activity) mContext, tid);
                        }
                    }
                });
            } catch (Exception e) {

            }
        }else if (module.equalsIgnoreCase("link")) {
            try {
                // Percent-decoded as UTF-8, so "%20" becomes a space; a null url throws and is
                // silently dropped.
                final String url = URLDecoder.decode(attrs.get("url"), "UTF-8");
                final String hideTitleBar = attrs.get("hideTitleBar");
                mCard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(url)) {
                            // "Y" or "y" opens the web page without a title bar; any other value,
                            // or none, keeps it.
                            if ("Y".equalsIgnoreCase(hideTitleBar)) {
                                WebActivity.startActivity((Activity) mContext, url, WebActivity.TYPE_NORMAL, true);
                            } else {
                                WebActivity.startActivity((Activity) mContext, url, WebActivity.TYPE_NORMAL, false);
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }
}
