/*
 * Shared base for feed card renders that turns a feed item's link into a tap action. Subclasses
 * pass each item's view and runtuUrl to setClickEvent. That method URL-decodes the link, asks the
 * adapter for its module and attributes, and binds a listener that opens the matching subject,
 * tweet, user profile, topic or web page screen.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.aldelix.fellow.activity.SubjectContentListActivity;
import com.aldelix.fellow.activity.TopicDetailActivity;
import com.aldelix.fellow.activity.TweetActivity;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.activity.WebActivity;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.network.bean.meta.Subject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public abstract class TypeTabloidFeedBaseRender extends BaseRender {

	public TypeTabloidFeedBaseRender(Context context, NewMessageAdapter adapter, int layoutId) {
		super(context, adapter, layoutId);
	}
	
	protected void setClickEvent(View view, String runtuUrl) {
		try {
			runtuUrl = URLDecoder.decode(runtuUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		String module = mAdapter.getModule(runtuUrl);
		final Map<String, String> attrs = mAdapter.getAttrs(runtuUrl);
		// The listener is cleared before matching, so an unknown module or an id that fails to
		// parse leaves the view with no tap action. Module names are matched ignoring case.
		view.setOnClickListener(null);
		if (module.equalsIgnoreCase("subject.detail")) {
			try {
				// Subject and tweet ids are opened whatever their value, while the user and topic
				// ids below are opened only when greater than zero.
				final long subid = Long.valueOf(attrs.get("subid"));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Subject sb = new Subject();
						sb.setSubid(subid);
						SubjectContentListActivity
								.startActivity((Activity) mContext, sb);
					}
				});
			} catch (Exception e) {
			}
		} else if (module.equalsIgnoreCase("subject.tweet")) {
			try {
				final long twid = Long.valueOf(attrs.get("twid"));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TweetActivity.startActivity((Activity) mContext, twid);
					}
				});
			} catch (Exception e) {
			}
		} else if (module.equalsIgnoreCase("user.profile")) {
			try {
				final long uid = Long.valueOf(attrs.get("uid"));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (uid > 0) {
							UserInfoBrowseActivity
									.startActivity((Activity) mContext, uid, false);
						}
					}
				});
			} catch (Exception e) {
			}
		} else if (module.equalsIgnoreCase("topic.detail")) {
			try {
				final long tid = Long.valueOf(attrs.get("tid"));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tid > 0) {
							TopicDetailActivity.startActivity((Activity) mContext, tid);
						}
					}
				});
			} catch (Exception e) {
			}
		} else if (module.equalsIgnoreCase("link")) {
			try {
				// The url attribute gets its own decode after the whole link was decoded once. A
				// missing url throws here and leaves the view with no listener.
				final String url = URLDecoder.decode(attrs.get("url"), "UTF-8");
				final String hideTitleBar = attrs.get("hideTitleBar");
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(url)) {
							// A hideTitleBar of Y, in any letter case, passes true to WebActivity.
							// Any other value, including an absent one, passes false.
							if ("Y".equalsIgnoreCase(hideTitleBar)) {
								WebActivity.startActivity((Activity) mContext, url,
										WebActivity.TYPE_NORMAL, true);
							} else {
								WebActivity.startActivity((Activity) mContext, url,
										WebActivity.TYPE_NORMAL, false);
							}
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}
}
