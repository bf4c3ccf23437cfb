/*
 * Wraps a caller's topic list as fixed-size grid cells, each showing the topic's title with
 * smileys rendered and its cover picture. The cover comes from MediaListAdapter.getCoverUri, so a
 * topic without a cover uses its first picture. getTid gives the topic id at a position.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.utils.SmileUtils;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.network.bean.meta.Topic;

import java.util.ArrayList;

/**
 * Grid of dialect topics on the community tab: cover picture and title, one cell per topic.
 */
public class HomeEntGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Topic> mTopics;
	private AbsListView.LayoutParams mLp;

	public HomeEntGridAdapter(Context context, ArrayList<Topic> topics, int itemWidth) {
		mContext = context;
		// The list is kept by reference, so the caller's later changes show after
		// notifyDataSetChanged.
		mTopics = topics;
		// Same proportions as the hometown topic cells of the discovery tab.
		mLp = new AbsListView.LayoutParams(itemWidth, (int) (itemWidth * 0.7));
	}

	public long getTid(int position) {
		return mTopics.get(position).tid;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, but getItem and getTid expect a list and a valid
		// position.
		return mTopics == null ? 0 : mTopics.size();
	}

	@Override
	public Topic getItem(int position) {
		return mTopics.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_home_discovery_grid, null);
			// Inflated without a parent, the cell has no grid params of its own; mLp gives every
			// cell the same size, e.g. 300 px wide by 210 px high.
			convertView.setLayoutParams(mLp);
			holder.cover = (ImageView) convertView.findViewById(R.id.grid_item_cover);
			holder.title = (TextView) convertView.findViewById(R.id.grid_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Topic topic = getItem(position);
		Spannable span = SmileUtils.getSmiledText(mContext, topic.title == null ? "" : topic.title);
		holder.title.setText(span, TextView.BufferType.SPANNABLE);
		// Cleared before the new callback so that a recycled cell does not show the previous
		// topic's cover; a topic with no picture leaves the cell blank.
		holder.cover.setImageDrawable(null);
		String cover = MediaListAdapter.getCoverUri(topic);
		holder.cover.setTag(cover == null ? null : new ImageAsyncCallback(holder.cover, cover, 4));
		return convertView;
	}

	class ViewHolder {
		ImageView cover;
		TextView title;
	}
}
