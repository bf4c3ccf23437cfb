package com.aldelix.fellow.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.activity.IndexActivity;
import com.aldelix.fellow.network.bean.meta.City;
import com.aldelix.fellow.utils.IndexViewUtils;
import com.aldelix.fellow.utils.PlatformUtils;

/**
 * One row per index letter, so the side bar position is the list position: the letter, then the
 * cities of that bucket. An empty bucket gives an empty row. Tapping a city returns it to the
 * caller of IndexActivity as "str_choose" (name) and "city_id".
 */
public class IndexListAdapter extends BaseAdapter {

	private IndexActivity mActivity;
	private City[][] mBuckets;
	private int mPadding;

	public IndexListAdapter(IndexActivity activity, City[][] buckets) {
		mActivity = activity;
		mBuckets = buckets;
		mPadding = PlatformUtils.dip2px(activity, 12);
	}

	@Override
	public int getCount() {
		return mBuckets == null ? 0 : mBuckets.length;
	}

	@Override
	public City[] getItem(int position) {
		return mBuckets[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are not clickable as a whole; their cities are.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mActivity);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		row.removeAllViews();

		City[] cities = getItem(position);
		if (cities.length == 0) {
			return row;
		}

		TextView letter = newTextView(String.valueOf(getLetter(position)).toUpperCase());
		letter.setBackgroundColor(Color.parseColor("#EEEEEE"));
		row.addView(letter);
		for (final City city : cities) {
			TextView cityTv = newTextView(city.getName());
			cityTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(city);
				}
			});
			row.addView(cityTv);
		}
		return row;
	}

	private TextView newTextView(String text) {
		TextView tv = new TextView(mActivity);
		tv.setText(text);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setPadding(mPadding, mPadding, mPadding, mPadding);
		return tv;
	}

	/**
	 * The letter whose bucket is index: the first of a to z that IndexViewUtils maps there.
	 */
	private char getLetter(int index) {
		for (char c = 'a'; c <= 'z'; ++c) {
			if (IndexViewUtils.getCharIndex(c) == index) {
				return c;
			}
		}
		return '#';
	}

	private void choose(City city) {
		Intent data = new Intent();
		data.putExtra("str_choose", city.getName());
		data.putExtra("city_id", city.getId());
		mActivity.setResult(Activity.RESULT_OK, data);
		mActivity.finish();
	}
}
