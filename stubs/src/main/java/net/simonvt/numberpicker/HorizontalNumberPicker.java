// Stand-in for the number picker library, written from the app's calls: a number between a minimum and a
// maximum, shown in a row between a "<" and a ">" that step it down and up.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HorizontalNumberPicker extends LinearLayout {
	public interface Formatter {
		String format(int value);
	}

	public interface OnValueChangeListener {
		void onValueChange(HorizontalNumberPicker picker, int oldVal, int newVal);
	}

	private final TextView mValueView;
	private int mMinValue;
	private int mMaxValue;
	private int mValue;
	private Formatter mFormatter;
	private OnValueChangeListener mListener;

	public HorizontalNumberPicker(Context context) {
		this(context, null);
	}

	public HorizontalNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mValueView = new TextView(context);
		mValueView.setGravity(Gravity.CENTER);
		addView(stepButton("<", -1));
		addView(mValueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(stepButton(">", 1));
		show();
	}

	private TextView stepButton(String text, final int step) {
		TextView button = new TextView(getContext());
		button.setText(text);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding / 2, padding, padding / 2);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int old = mValue;
				setValue(mValue + step);
				if (mValue != old && mListener != null) {
					mListener.onValueChange(HorizontalNumberPicker.this, old, mValue);
				}
			}
		});
		return button;
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		if (mMaxValue < minValue) {
			mMaxValue = minValue;
		}
		setValue(mValue);
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		if (mMinValue > maxValue) {
			mMinValue = maxValue;
		}
		setValue(mValue);
	}

	/** The value is kept between the minimum and the maximum. */
	public void setValue(int value) {
		mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
		show();
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		show();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	private void show() {
		mValueView.setText(mFormatter != null ? mFormatter.format(mValue) : String.valueOf(mValue));
	}
}
