/*
 * Shows a seven-day sign-in panel. Construction inflates view_sign_dialog and keeps its seven day
 * labels and message label. setDay highlights one day and builds a message with one coloured
 * character, an extra line on day 3, and a score line. showWithAnimation fades and scales the
 * panel in, holds it, fades it out, then sets the given view to GONE.
 */
package com.aldelix.fellow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;

public class SignDayView extends LinearLayout {

	private TextView dayOneView;
	private TextView dayTwoView;
	private TextView dayThreeView;
	private TextView dayFourView;
	private TextView dayFiveView;
	private TextView daySixView;
	private TextView daySevenView;
	private TextView messageView;

	Context context;

	public SignDayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews(context);
	}

	public SignDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);

	}

	public SignDayView(Context context) {
		super(context);
		this.context = context;
		initViews(context);

	}

	@SuppressLint("InflateParams")
	private void initViews(Context context) {
		// Inflating with a null root drops the layout params of the XML root, so MATCH_PARENT
		// params are supplied when the view is added.
		View view = LayoutInflater.from(context).inflate(R.layout.view_sign_dialog, null);
		dayOneView = (TextView) view.findViewById(R.id.day_one);
		dayTwoView = (TextView) view.findViewById(R.id.day_two);
		dayThreeView = (TextView) view.findViewById(R.id.day_three);
		dayFourView = (TextView) view.findViewById(R.id.day_four);
		dayFiveView = (TextView) view.findViewById(R.id.day_five);
		daySixView = (TextView) view.findViewById(R.id.day_six);
		daySevenView = (TextView) view.findViewById(R.id.day_seven);
		messageView = (TextView) view.findViewById(R.id.message);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(view, params);
	}

	public void setDay(int day) {
		TextView[] signDayArray = new TextView[] { dayOneView, dayTwoView, dayThreeView, dayFourView, dayFiveView,
				daySixView, daySevenView };
		// day must be 1 to 7; it maps to index day - 1, and any other value throws
		// ArrayIndexOutOfBoundsException.
		signDayArray[day - 1].setBackgroundResource(R.drawable.shape_circle_sign_day_select);
		signDayArray[day - 1].setTextColor(context.getResources().getColor(R.color.C_FFFFFF));
		String message = String.format(context.getResources().getString(R.string.you_had_sign_day), day);
		SpannableStringBuilder builder = new SpannableStringBuilder(message);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.C_27CE69));
		// Colours only the character at index 6 of the formatted message; which character that is
		// depends on the string resource. With EXCLUSIVE_INCLUSIVE, text inserted at the span's
		// end takes the colour too.
		builder.setSpan(colorSpan, 6, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// Only day 3 adds the become_fans text, placed before the score line.
		if (day == 3) {
			builder.append(context.getResources().getString(R.string.become_fans));
		}
		// The score is day * 5 + 5, so day 1 gives 10, day 3 gives 20 and day 7 gives 40.
		builder.append(String.format(context.getResources().getString(R.string.increase_score), day * 5 + 5));
		messageView.setText(builder);
	}

	public void showWithAnimation(final SignDayView view) {
		view.setVisibility(View.VISIBLE);
		// The animators change this view's properties, but visibility is applied to the view
		// argument.
		ObjectAnimator showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(500);
		ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(500);
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f).setDuration(300);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f).setDuration(300);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(showAnimator).with(scaleXAnimator);
		animatorSet.play(showAnimator).with(scaleYAnimator);
		animatorSet.play(showAnimator).before(hideAnimator);
		// after(3000) adds a 3000 ms delay that starts with the set. The hide therefore waits for
		// both that delay and the 500 ms show, starting at 3000 ms and ending near 3500 ms.
		animatorSet.play(hideAnimator).after(3000);
		// The interpolator set on the AnimatorSet applies to every child animator.
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Runs once the whole set has ended, after the fade-out.
				view.setVisibility(View.GONE);
			}
		});

	}

}
