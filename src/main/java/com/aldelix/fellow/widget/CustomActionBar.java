/*
 * Builds a title bar from a layout and sets it as the action bar's custom view, then exposes
 * setters for its left, middle and right text views and for a count badge. The constructor does
 * all the wiring. The setters only change those views, and show and hide pass through to the
 * action bar and do nothing when it is null.
 */
package com.aldelix.fellow.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;

/**
 * The app's title bar: the action bar's custom view, inflated from a layout holding the text
 * views title_left (back), title_title (middle) and title_right (action). A drawable or text
 * resource of -1 means none. The tip count badge is drawn over the right corner.
 */
public class CustomActionBar {

	private final ActionBar mActionBar;
	private final View mView;
	private final TextView mLeft;
	private final TextView mMiddle;
	private final TextView mRight;
	private final TextView mTip;

	/**
	 * The layout must contain title_left, title_title and title_right, and title_right is used
	 * right away. Inflating into a FrameLayout lets the badge be stacked over the bar.
	 */
	public CustomActionBar(Activity activity, ActionBar actionBar, int layoutRes) {
		mActionBar = actionBar;
		FrameLayout root = new FrameLayout(activity);
		LayoutInflater.from(activity).inflate(layoutRes, root, true);
		mLeft = (TextView) root.findViewById(R.id.title_left);
		mMiddle = (TextView) root.findViewById(R.id.title_title);
		mRight = (TextView) root.findViewById(R.id.title_right);
		// The right view stays hidden, keeping its space, until setRightAction makes it visible.
		mRight.setVisibility(View.INVISIBLE);

		// The badge is 18 dp tall, with a minimum width equal to its height and a corner radius of
		// half that, so one digit gives a circle and more digits give a pill. At density 2 this is
		// 36 px, with 12 px margins.
		int size = (int) (18 * activity.getResources().getDisplayMetrics().density);
		mTip = new TextView(activity);
		mTip.setTextColor(Color.WHITE);
		mTip.setTextSize(10);
		mTip.setGravity(Gravity.CENTER);
		mTip.setMinWidth(size);
		GradientDrawable badge = new GradientDrawable();
		badge.setColor(Color.RED);
		badge.setCornerRadius(size / 2f);
		mTip.setBackgroundDrawable(badge);
		mTip.setVisibility(View.GONE);
		FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.RIGHT);
		tipParams.topMargin = size / 3;
		tipParams.rightMargin = size / 3;
		root.addView(mTip, tipParams);
		mView = root;

		// With no action bar the view is still built but never attached, and show and hide do
		// nothing.
		if (mActionBar != null) {
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setCustomView(root, new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		mLeft.setOnClickListener(listener);
	}

	public void setLeftAction(int drawableRes, int textRes) {
		// A text resource of -1 becomes null text, which clears the label.
		setAction(mLeft, drawableRes, textRes == -1 ? null : mLeft.getResources().getString(textRes));
	}

	public void setLeftTitleColor(int color) {
		mLeft.setTextColor(color);
	}

	public void setLeftTitleEnable(boolean enable) {
		mLeft.setEnabled(enable);
	}

	public void setLeftVisibility(int visibility) {
		mLeft.setVisibility(visibility);
	}

	public void setMiddleTitle(int textRes) {
		mMiddle.setText(textRes);
	}

	public void setMiddleTitle(String text) {
		mMiddle.setText(text);
	}

	public void setMiddleTitleRightDrawable(int drawableRes) {
		// Sets all four compound drawables, so any other drawable on the middle title is cleared.
		mMiddle.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes == -1 ? 0 : drawableRes, 0);
	}

	public void setMiddleDrawablePadding(int padding) {
		mMiddle.setCompoundDrawablePadding(padding);
	}

	public void setMiddleClickListener(View.OnClickListener listener) {
		mMiddle.setOnClickListener(listener);
	}

	public void setRightAction(int textRes) {
		// Passes -1 so the right view gets no icon.
		setRightAction(-1, textRes);
	}

	public void setRightAction(int drawableRes, int textRes) {
		setRightAction(drawableRes, textRes == -1 ? null : mRight.getResources().getString(textRes));
	}

	public void setRightAction(int drawableRes, String text) {
		setAction(mRight, drawableRes, text);
		mRight.setVisibility(View.VISIBLE);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		mRight.setOnClickListener(listener);
	}

	public void setRightTextColor(int color) {
		mRight.setTextColor(color);
	}

	public void setRightTitleEnable(boolean enable) {
		mRight.setEnabled(enable);
	}

	public void setRightVisibility(int visibility) {
		mRight.setVisibility(visibility);
	}

	public void setBackgroundColor(int color) {
		mView.setBackgroundColor(color);
	}

	/**
	 * Shows the count in a badge over the right corner; 0 or less hides it.
	 */
	public void setTipCount(int count) {
		if (count > 0) {
			// The full count is shown, with no upper cap.
			mTip.setText(String.valueOf(count));
			mTip.setVisibility(View.VISIBLE);
		} else {
			mTip.setVisibility(View.GONE);
		}
	}

	public void show() {
		if (mActionBar != null) {
			mActionBar.show();
		}
	}

	public void hide() {
		if (mActionBar != null) {
			mActionBar.hide();
		}
	}

	private static void setAction(TextView view, int drawableRes, String text) {
		// Resource 0 means no drawable, so -1 is mapped to 0. The icon goes to the left of the
		// text and replaces any other compound drawables on that view.
		view.setCompoundDrawablesWithIntrinsicBounds(drawableRes == -1 ? 0 : drawableRes, 0, 0, 0);
		view.setText(text);
	}
}
