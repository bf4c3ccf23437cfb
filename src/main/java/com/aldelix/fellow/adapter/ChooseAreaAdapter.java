/*
 * Shows an array of location pairs as rows whose R.id.area text is each pair's value. getView
 * ignores convertView and inflates a fresh row into a new LinearLayout on every call. The
 * constructor's resource id serves both the base ArrayAdapter and that inflation.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.LocationPair;

public class ChooseAreaAdapter extends ArrayAdapter<LocationPair> {

	private int resourceId;
	
	public ChooseAreaAdapter(Context context, int textViewResourceId, LocationPair[] objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationPair pair = getItem(position);
		View view;
		LinearLayout root = new LinearLayout(this.getContext());
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(resourceId, root, true);
		TextView area = (TextView)root.findViewById(R.id.area);
		area.setText(pair.value);
		view = root;
		return view;
	}

}
