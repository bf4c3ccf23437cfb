package com.aldelix.fellow.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.LocationPair;
import com.aldelix.fellow.view.HometownPicker;

/**
 * AlertDialog that shows a HometownPicker in its own inflated layout, with its own title, OK and
 * cancel views.
 */
public class HometownPickerDialog extends AlertDialog {

	private final HometownPicker mHometownPicker;
	private final OnHometownSetListener mHometownSetListener;
	private View view;

	public interface OnHometownSetListener {
		void onHometownSet(HometownPicker view, LocationPair province, LocationPair city, LocationPair district);
	}

	/**
	 * @param context The context the dialog is to run in.
	 * @param callBack How the parent is notified that the hometown is set.
	 */
	public HometownPickerDialog(Context context, OnHometownSetListener callBack, 
			String province, String city, String district) {
		// A theme of 0 lets AlertDialog fall back to the default alert dialog theme.
		this(context, 0, callBack, province, city, district);
	}

	/**
	 * @param context The context the dialog is to run in.
	 * @param theme the theme to apply to this dialog
	 * @param callBack How the parent is notified that the hometown is set.
	 */
	public HometownPickerDialog(Context context, int theme,
			OnHometownSetListener callBack, String province, String city,
			String district) {
		super(context, theme);
		mHometownSetListener = callBack;

		view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_hometown_picker_dialog, null);

		mHometownPicker = (HometownPicker) view.findViewById(R.id.hometown_picker);
		setButton();
	}

	/**
	 * Content is set after show(), because AlertDialog installs its own layout while showing and
	 * would replace a view set earlier.
	 */
	public void showDialog() {
		show();
		setContentView(view);
	}
	
	/**
	 * The text goes to the title view inside the inflated layout, not the dialog's window title.
	 */
	public void setTitle(String title) {
		((TextView)view.findViewById(R.id.hometown_picker_title)).setText(title);
	}
	
	@Override
	public void setTitle(int res) {
		((TextView)view.findViewById(R.id.hometown_picker_title)).setText(res);
	}

	private void setButton() {
		view.findViewById(R.id.hometown_picker_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a listener, OK only dismisses.
				if (mHometownSetListener != null) {
					// Clearing focus first ends any edit in progress in a picker's text field
					// before the values are read.
					mHometownPicker.clearFocus();
					mHometownSetListener.onHometownSet(mHometownPicker, mHometownPicker.getProvince(),
							mHometownPicker.getCity(), mHometownPicker.getDistrict());
				}
				dismiss();
			}
		});
		
		view.findViewById(R.id.hometown_picker_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
