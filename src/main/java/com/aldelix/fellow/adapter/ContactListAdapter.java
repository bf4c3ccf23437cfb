/*
 * Shows a fixed list of three titled rows and fills each row's number from a count list given
 * later through setData. getItem maps a row to its count or null, and getView prints null as an
 * empty number.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelix.fellow.R;

import java.util.ArrayList;

/**
 * The three contact rows: friends, follows and fans, each with its count. Until the counts
 * arrive the rows show no number.
 */
public class ContactListAdapter extends BaseAdapter {

	private static final int[] TITLES = { R.string.my_friends, R.string.my_follows, R.string.my_fans };

	private Context mContext;
	/**
	 * Null until setData is called; the list is kept by reference, and row i reads entry i.
	 */
	private ArrayList<Integer> mCounts;

	public ContactListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The counts in the order both, from, to.
	 */
	public void setData(ArrayList<Integer> counts) {
		mCounts = counts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count comes from TITLES, never from the counts, so all three rows show before
		// any data arrives.
		return TITLES.length;
	}

	@Override
	public Integer getItem(int position) {
		// Null while no counts are set or the list is shorter than the row: with two counts, the
		// fans row stays blank.
		return (mCounts == null || position >= mCounts.size()) ? null : mCounts.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_contact_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.contact_title);
			holder.count = (TextView) convertView.findViewById(R.id.contact_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(TITLES[position]);
		Integer count = getItem(position);
		holder.count.setText(count == null ? "" : String.valueOf(count));
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView count;
	}
}
