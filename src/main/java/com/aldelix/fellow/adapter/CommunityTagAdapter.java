/*
 * Holds a replaceable list of topic tags and builds one recycled row per tag. Each row gets its
 * text, an image callback for the icon, and a row and divider colour taken from the tag's colour
 * strings. setDataList replaces the list and refreshes, getView reads rows through getItem, and
 * parseColor turns each colour string into an int with a fallback.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.network.bean.meta.TopicTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic tags of the community: icon, name and description on the tag's own colours.
 */
public class CommunityTagAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Never null, because a null reply empties it instead, so getCount needs no check.
	 */
	private List<TopicTag> mTags = new ArrayList<TopicTag>();

	public CommunityTagAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Each reply holds the whole tag list, so it replaces the rows.
	 */
	public void setDataList(List<TopicTag> tags) {
		mTags.clear();
		if (tags != null) {
			mTags.addAll(tags);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTags.size();
	}

	@Override
	public TopicTag getItem(int position) {
		return mTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: the holder keeps the child views, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_community_tag, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.tag_icon);
			holder.line = convertView.findViewById(R.id.tag_line);
			holder.name = (TextView) convertView.findViewById(R.id.tag_name);
			holder.description = (TextView) convertView.findViewById(R.id.tag_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TopicTag tag = getItem(position);
		holder.name.setText(tag.name);
		holder.description.setText(tag.description);
		// A recycled row still shows the previous tag's icon, so it is cleared first and the
		// view's tag is replaced by a new callback, or by null when the tag has no icon.
		holder.icon.setImageDrawable(null);
		holder.icon.setTag(tag.iconUri == null ? null : new ImageAsyncCallback(holder.icon, tag.iconUri));
		convertView.setBackgroundColor(parseColor(tag.bgColor, Color.WHITE));
		holder.line.setBackgroundColor(parseColor(tag.lineColor, Color.LTGRAY));
		return convertView;
	}

	/**
	 * Tag colours come as strings such as "#FFAA00"; a missing or unreadable one gives the default.
	 */
	private int parseColor(String color, int defaultColor) {
		if (color == null) {
			return defaultColor;
		}
		try {
			// Example: "FFAA00" becomes "#FFAA00" and parses, and "#FFAA00" is used as is; a
			// string Color.parseColor rejects throws IllegalArgumentException and yields the
			// default.
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (IllegalArgumentException e) {
			return defaultColor;
		}
	}

	class ViewHolder {
		ImageView icon;
		View line;
		TextView name;
		TextView description;
	}
}
