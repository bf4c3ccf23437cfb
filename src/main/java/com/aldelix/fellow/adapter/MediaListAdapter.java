/*
 * Builds one recycled row per topic from the inherited topics list. Each row shows the title with
 * smileys rendered, an optional cover, the poster's shortened nickname with hometown, the publish
 * time and the comment count. getCoverUri picks the picture and is also used by
 * HomeEntGridAdapter.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.utils.SmileUtils;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.network.bean.meta.Topic;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.FormatTime;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.utils.TimeUtil;

/**
 * Local and global dialect topics: cover, title, poster with hometown, time and comment count.
 */
public class MediaListAdapter extends TopicTypeListAdapter {

	private Context mContext;
	/**
	 * Side of the cover thumbnail in pixels, 70 dp converted once for the device.
	 */
	private int mCoverSize;

	public MediaListAdapter(Context context) {
		mContext = context;
		mCoverSize = PlatformUtils.dip2px(context, 70);
	}

	/**
	 * The cover of a topic, else its first picture, else null (a topic without pictures).
	 */
	static String getCoverUri(Topic topic) {
		// TextUtils.isEmpty treats null and "" alike, so an empty cover falls through to the
		// picture list.
		if (!TextUtils.isEmpty(topic.coverUri)) {
			return topic.coverUri;
		}
		if (topic.imgUris != null && topic.imgUris.size() > 0) {
			return topic.imgUris.get(0);
		}
		// Callers must handle null: this list hides the cover view, and the grid leaves its cell
		// blank.
		return null;
	}

	@Override
	public int getCount() {
		// The topics field comes from TopicTypeListAdapter; null reads as no rows.
		return topics == null ? 0 : topics.size();
	}

	@Override
	public Topic getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_media_list, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.media_cover);
			holder.title = (TextView) convertView.findViewById(R.id.media_title);
			holder.hoster = (TextView) convertView.findViewById(R.id.media_hoster);
			holder.time = (TextView) convertView.findViewById(R.id.media_time);
			holder.commentCount = (TextView) convertView.findViewById(R.id.media_comment_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Topic topic = getItem(position);
		Spannable span = SmileUtils.getSmiledText(mContext, topic.title == null ? "" : topic.title);
		holder.title.setText(span, TextView.BufferType.SPANNABLE);

		String cover = getCoverUri(topic);
		// Cleared first so that a recycled row never shows the last topic's picture; a topic
		// without any picture hides the view and drops the old callback from its tag.
		holder.cover.setImageDrawable(null);
		if (cover != null) {
			holder.cover.setVisibility(View.VISIBLE);
			holder.cover.setTag(new ImageAsyncCallback(holder.cover, cover, mCoverSize, mCoverSize));
		} else {
			holder.cover.setVisibility(View.GONE);
			holder.cover.setTag(null);
		}

		if (topic.publishUser != null) {
			// The nickname is cut by getSummaryString with a limit of 10, then it and the born
			// area fill the two slots of the nick_location format.
			holder.hoster.setText(String.format(mContext.getString(R.string.nick_location),
					FellowTextUtils.getSummaryString(topic.publishUser.nickname, 10),
					FellowTextUtils.getBornArea(mContext, topic.publishUser.bornArea)));
		} else {
			// Without a poster the text is cleared, since a recycled row would otherwise keep the
			// last poster.
			holder.hoster.setText("");
		}
		holder.time.setText(TimeUtil.covert2DisplayTime(topic.publishTime, FormatTime.RULE_B));
		// The count is followed by the counter word 条.
		holder.commentCount.setText(topic.commentCnt + "条");
		return convertView;
	}

	class ViewHolder {
		ImageView cover;
		TextView title;
		TextView hoster;
		TextView time;
		TextView commentCount;
	}
}
