/*
 * Turns a list of names into centred grid cells. Each cell is either an emoji drawable found by
 * name in the app's resources or the delete key's text.
 */
package com.aldelix.fellow.chat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldelix.fellow.R;

import java.util.List;

/**
 * One page of the emoji panel: each item is an emoji drawable name, shown as that drawable, or
 * "delete_expression", shown as the delete key.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	private static final String DELETE = "delete_expression";

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			// 40 dp in pixels, e.g. 60 at density 1.5.
			int height = (int) (40 * getContext().getResources().getDisplayMetrics().density);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		}
		String name = getItem(position);
		if (DELETE.equals(name)) {
			// Both branches reset what the other one sets, since a recycled cell may have shown
			// the delete key or an emoji before.
			cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			cell.setText(R.string.delete);
		} else {
			// getIdentifier gives 0 for a name with no such drawable, and 0 sets no drawable,
			// which leaves an empty cell.
			int resId = getContext().getResources().getIdentifier(name, "drawable",
					getContext().getPackageName());
			cell.setText(null);
			cell.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
		}
		return cell;
	}
}
