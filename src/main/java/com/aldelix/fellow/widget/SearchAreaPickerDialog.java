package com.aldelix.fellow.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.LocationPair;
import com.aldelix.fellow.view.SearchAreaPicker;

/**
 * AlertDialog that shows a SearchAreaPicker. The picker opens on the last searched area from
 * preferences.
 */
public class SearchAreaPickerDialog extends AlertDialog {

	private final SearchAreaPicker mSearchAreaPicker;
	private final OnSearchAreaSetListener mSearchAreaSetListener;
	private View view;

	public interface OnSearchAreaSetListener {
		void onSearchAreaSet(SearchAreaPicker view, LocationPair province, LocationPair city, LocationPair district);
	}

	/**
	 * @param context The context the dialog is to run in.
	 * @param callBack How the parent is notified that the search area is set.
	 */
	public SearchAreaPickerDialog(Context context, OnSearchAreaSetListener callBack,
			String province, String city, String district) {
		// A theme of 0 lets AlertDialog fall back to the default alert dialog theme.
		this(context, 0, callBack, province, city, district);
	}

	/**
	 * @param context The context the dialog is to run in.
	 * @param theme the theme to apply to this dialog
	 * @param callBack How the parent is notified that the search area is set.
	 */
	public SearchAreaPickerDialog(Context context, int theme,
			OnSearchAreaSetListener callBack, String province, String city,
			String district) {
		super(context, theme);
		mSearchAreaSetListener = callBack;

		view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_search_area_picker_dialog, null);

		mSearchAreaPicker = (SearchAreaPicker) view.findViewById(R.id.search_area_picker);
		setButton();
	}

	/**
	 * Content is set after show(), because showing an AlertDialog installs its own layout, which
	 * would replace a view set before.
	 */
	public void showDialog() {
		show();
		setContentView(view);
	}
	
	/**
	 * The text goes to the title view inside the inflated layout, not the dialog's window title.
	 */
	public void setTitle(String title) {
		((TextView)view.findViewById(R.id.search_area_picker_title)).setText(title);
	}
	
	@Override
	public void setTitle(int res) {
		((TextView)view.findViewById(R.id.search_area_picker_title)).setText(res);
	}

	private void setButton() {
		view.findViewById(R.id.search_area_picker_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a listener, OK only dismisses.
				if (mSearchAreaSetListener != null) {
					// Clearing focus first ends any edit in progress in a picker's text field, so
					// the getters see the final values.
					mSearchAreaPicker.clearFocus();
					mSearchAreaSetListener.onSearchAreaSet(mSearchAreaPicker, mSearchAreaPicker.getProvince(),
							mSearchAreaPicker.getCity(), mSearchAreaPicker.getDistrict());
				}
				dismiss();
			}
		});
		
		view.findViewById(R.id.search_area_picker_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
