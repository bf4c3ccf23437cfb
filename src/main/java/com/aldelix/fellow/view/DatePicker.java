package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Year, month and day columns. The month counts from 1; the day column follows the month's
 * length, and the years run from the minimum to the maximum year.
 */
public class DatePicker extends LinearLayout {

	private final NumberPicker mYearPicker;
	private final NumberPicker mMonthPicker;
	private final NumberPicker mDayPicker;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mYearPicker = addColumn(context);
		mMonthPicker = addColumn(context);
		mDayPicker = addColumn(context);
		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		mDayPicker.setMinValue(1);
		NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		mYearPicker.setOnValueChangedListener(onChange);
		mMonthPicker.setOnValueChangedListener(onChange);
		init(1900, Calendar.getInstance().get(Calendar.YEAR), 1900, 1, 1);
	}

	private NumberPicker addColumn(Context context) {
		NumberPicker picker = new NumberPicker(context);
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/**
	 * Sets the year range and the shown date. A range that is empty ends at this year; a date
	 * outside the range shows the nearest date inside it.
	 */
	public void init(int minYear, int maxYear, int year, int month, int day) {
		if (maxYear < minYear) {
			maxYear = Math.max(minYear, Calendar.getInstance().get(Calendar.YEAR));
		}
		mYearPicker.setMinValue(minYear);
		mYearPicker.setMaxValue(maxYear);
		mYearPicker.setValue(Math.max(minYear, Math.min(maxYear, year)));
		mMonthPicker.setValue(Math.max(1, Math.min(12, month)));
		updateDays();
		mDayPicker.setValue(Math.max(1, Math.min(mDayPicker.getMaxValue(), day)));
	}

	private void updateDays() {
		Calendar calendar = new GregorianCalendar(getYear(), getMonth() - 1, 1);
		mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return mYearPicker.getValue();
	}

	/**
	 * @return the month, 1 to 12
	 */
	public int getMonth() {
		return mMonthPicker.getValue();
	}

	public int getDayOfMonth() {
		return mDayPicker.getValue();
	}
}
