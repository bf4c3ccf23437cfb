/*
 * A page-jump panel made of a horizontal number picker, Cancel and Skip buttons, and a
 * current/total label pair. mPage follows both setCurrentvalue and scrolling of the picker, and
 * Skip hands it to the listener. The picker's minimum is fixed at 1, and the caller sets the
 * maximum.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;

import net.simonvt.numberpicker.HorizontalNumberPicker;

public class PagePicker extends LinearLayout {

	private HorizontalNumberPicker mPageNumberPicker;
	private TextView mCancel, mSkip;
	private TextView mCurrentPage, mTotalPage;
	/**
	 * The page last chosen; it is passed to onSkip.
	 */
	private int mPage = 1;

	private NumberPickerBtnListener mListener;

	/**
	 * mListener is not null-checked, so a listener must be set before either button can be
	 * clicked.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.page_picker_cancel:
				mListener.onCancel();
				break;
			case R.id.page_picker_skip:
				mListener.onSkip(mPage);
				break;
			}
		}
	};

	public PagePicker(Context context) {
		super(context);
		init(context);
	}

	public PagePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PagePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// With attachToRoot true, the layout is inflated directly into this LinearLayout and the
		// returned view is this.
		View view = LayoutInflater.from(context).inflate(R.layout.view_page_picker, this, true);
		mPageNumberPicker = (HorizontalNumberPicker) view.findViewById(R.id.page_picker_number_picker);
		mCancel = (TextView) view.findViewById(R.id.page_picker_cancel);
		mSkip = (TextView) view.findViewById(R.id.page_picker_skip);
		mCurrentPage = (TextView) view.findViewById(R.id.page_picker_current_page);
		mTotalPage = (TextView) view.findViewById(R.id.page_picker_total_page);

		mCancel.setOnClickListener(mOnClickListener);
		mSkip.setOnClickListener(mOnClickListener);

		mPageNumberPicker.setMinValue(1);
		// Shows each value as a plain decimal number.
		mPageNumberPicker.setFormatter(mFormatter);
		mPageNumberPicker.setOnValueChangedListener(mPageNumberListener);
	}// end of init()

	private HorizontalNumberPicker.Formatter mFormatter = new HorizontalNumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return "" + value;
		}
	};

	/**
	 * Updates the picker, the label and mPage together, so Skip returns this value even if the
	 * picker is never moved.
	 */
	public void setCurrentvalue(int currentValue) {
		mPageNumberPicker.setValue(currentValue);
		mCurrentPage.setText("" + currentValue);
		mPage = currentValue;
	}

	public void setMaxValue(int maxValue) {
		mPageNumberPicker.setMaxValue(maxValue);
		// The total label reads, for example, "/12" next to the current page.
		mTotalPage.setText("/" + maxValue);
	}

	public void setOnNumberPickerBtnListener(NumberPickerBtnListener listener) {
		mListener = listener;
	}

	private HorizontalNumberPicker.OnValueChangeListener mPageNumberListener = new HorizontalNumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(HorizontalNumberPicker picker, int oldVal, int newVal) {
			// Scrolling keeps the label and mPage in step with the picker.
			mCurrentPage.setText(newVal + "");
			mPage = newVal;
		}
	};

	public interface NumberPickerBtnListener {
		public void onCancel();

		public void onSkip(int page);
	}
}
