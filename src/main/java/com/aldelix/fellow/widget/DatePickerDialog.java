package com.aldelix.fellow.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.aldelix.fellow.R;
import com.aldelix.fellow.view.DatePicker;

/**
 * A dialog with a DatePicker; OK reports the picked date (month from 1) to the listener.
 */
public class DatePickerDialog extends AlertDialog {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	private final DatePicker mDatePicker;
	private final OnDateSetListener mDateSetListener;

	public DatePickerDialog(Context context, OnDateSetListener callBack, int year, int month,
			int day, int minYear, int maxYear) {
		super(context);
		mDateSetListener = callBack;
		mDatePicker = new DatePicker(context);
		mDatePicker.init(minYear, maxYear, year, month, day);
		setView(mDatePicker);
		setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mDateSetListener != null) {
					// Ends an edit still in progress in a column before the values are read.
					mDatePicker.clearFocus();
					mDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(),
							mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
				}
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
	}

	public void showDialog() {
		show();
	}
}
