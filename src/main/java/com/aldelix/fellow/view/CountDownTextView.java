/*
 * A text view for a verification-code button that shows elapsed seconds while disabled. initView
 * attaches a CountDownClickListener and a CountDownHandler, both bound to this view. Each
 * tickCountDown call shows and advances the count, and past 60 it resets the count and re-enables
 * the view. Enabling goes through applyEnabled, which cancels any Timer or TimerTask and restores
 * the resend text and colour.
 */
package com.aldelix.fellow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.aldelix.fellow.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTextView extends TextView {
	private final int startCount = 0;
	private int elapsedSeconds = 0;
	Timer countDownTimer;
	TimerTask timerTask;
	Handler handler;

	public interface CountDownListener {
		public void onCountDown();
	}

	CountDownListener countDownListener;

	public CountDownTextView(Context context) {
		super(context);
		initView();
	}

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		setOnClickListener(clickListener);
		handler = new CountDownHandler(this);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Field initializers run before the constructor body, so clickListener is already set when
	 * initView attaches it.
	 */
	private OnClickListener clickListener = new CountDownClickListener(this);

	final void tickCountDown() {
		// 60秒内刷新一下文本内容
		if (elapsedSeconds <= 60) {
			this.setText(elapsedSeconds + "\"");
			elapsedSeconds++;
		} else {
			// 60秒已到，重置计时器的计数状态，并且恢复到可点击的状态，以便再次请求验证码。
			elapsedSeconds = 0;
			this.setEnabled(true);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Passing -1 means every plain setEnabled(true) shows the default re_send text.
		applyEnabled(enabled, -1);
	}
	
	/**
	 * 默认重发文字时，textResId传入小于0的数
	 * @param enabled
	 * @param textResId
	 */
	public void applyEnabled(boolean enabled, int textResId) {
		super.setEnabled(enabled);
		if (!enabled) {
			setTextColor(getResources().getColor(R.color.C_DDDDDD));
		} else {
			// 代表该TextView可以作为点击事件，重置定时器。
			if (countDownTimer != null)
				countDownTimer.cancel();

			if (timerTask != null)
				timerTask.cancel();

			// A textResId of 0 or less falls back to re_send.
			if (textResId > 0)
				setText(textResId);
			else
				setText(R.string.re_send);
			setTextColor(getResources().getColorStateList(R.color.txt_color_get_verify_code_selector));
		}
	}

	public void setOnCountDownListener(CountDownListener listener) {
		countDownListener = listener;
	}

}
