/*
 * Shows a list of tweets, each drawn with the icon and title of the subject it targets plus the
 * tweet's own publish time and text. setDate swaps in a new list and redraws. getView inflates a
 * row and its holder only when no view is recycled, then handleConvertView fills the holder stored
 * in the view's tag.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.utils.FormatTime;
import com.aldelix.fellow.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MySubjectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount returns 0 before setDate is first called.
	 */
	private List<Tweet> tweets = new ArrayList<Tweet>();

	public MySubjectAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return tweets.size();
	}

	@Override
	public Object getItem(int position) {
		return tweets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_view_subject_my_content, null);

			ViewHolder holder = new ViewHolder();

			holder.icon = (ImageView) convertView
					.findViewById(R.id.subject_content_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.subject_content_subject_title);
			holder.date = (TextView) convertView
					.findViewById(R.id.subject_content_subject_publishTime);
			holder.content = (TextView) convertView
					.findViewById(R.id.subject_content);

			convertView.setTag(holder);
		}

		// Runs for new and recycled rows alike, reading the holder back from the tag set when the
		// row was inflated.
		handleConvertView(convertView, position);

		return convertView;
	}

	private void handleConvertView(View convertView, int position) {
		Tweet t = (Tweet) getItem(position);

		Subject s = t.getTargetSubject();

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// The icon's tag carries an ImageAsyncCallback bound to this view and the subject's icon
		// URI.
		holder.icon.setTag(new ImageAsyncCallback(holder.icon, s.getIconUri()));
		holder.date.setText(TimeUtil.covert2DisplayTime(t.getPublishTime(),
				FormatTime.RULE_B));
		// Concatenating with an empty string turns the title into a String before it is shown.
		holder.title.setText("" + s.getTitle());
		holder.content.setText(t.getContent());
		
	}

	public void setDate(List<Tweet> ts) {
		// The passed list is held, not copied, so later changes to it show up at the next redraw.
		tweets = ts;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView date;
		TextView content;
	}
}
