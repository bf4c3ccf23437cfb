/*
 * Extends EditText to attach an emoji text watcher, pad itself evenly, and optionally draw a small
 * red count badge in its bottom-right corner. init measures the badge text once, showBadge or
 * showBadgeWithListener switch the badge on, and onDraw paints the count only while it is
 * negative. A touch-down also claims the gesture from any intercepting parent.
 */
package com.aldelix.fellow.widget.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.EditText;

import com.aldelix.fellow.R;
import com.aldelix.fellow.util.DensityUtil;

@SuppressLint("ClickableViewAccessibility")
public class EmojiEditText extends EditText {
	/**
	 * Holds 8 dp until init converts it to pixels; the pixel value then sets the view padding and
	 * offsets the badge.
	 */
	private int padding = 8;
	TextWatcher textWatcher;
	private Rect textBounds;
	boolean ignoreChange;
	private int viewWidth;
	private int viewHeight;
	private TextPaint badgePaint;
	private int textHeight;
	private int textWidth;
	int count;
	boolean showBadge;
	int badgeHeightExtra;
	int badgeWidthExtra;
	float originalTextSize;
	BadgeListener listener;


	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		textWatcher = new EmojiTextWatcher(this);
		init(context);
	}

	public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		textWatcher = new EmojiTextWatcher(this);
		init(context);
	}

	public EmojiEditText(Context context) {
		this(context, null);
	}

	/**
	 * Called from the constructors, and overrides run before subclass constructors finish, so an
	 * override must not rely on subclass fields. The size of "00" at 12 dp is measured once here
	 * and used to place every badge.
	 */
	protected void init(Context context) {
		addTextChangedListener(textWatcher);
		padding = DensityUtil.dpToPx(context, padding);
		setPadding(padding, padding, padding, padding);
		textBounds = new Rect();
		badgePaint = new TextPaint();
		badgePaint.setTextSize(DensityUtil.dpToPx(context, 12.0f));
		badgePaint.setAntiAlias(true);
		badgePaint.setColor(getResources().getColor(R.color.C_FF5252));
		String str = "00";
		badgePaint.getTextBounds(str, 0, str.length(), textBounds);
		textHeight = textBounds.height();
		textWidth = textBounds.width();
		originalTextSize = getTextSize();
	}

	public void showBadge(int badgeHeightExtra, int badgeWidthExtra) {
		showBadgeWithListener(badgeHeightExtra, badgeWidthExtra, null);
	}

	public void showBadgeWithListener(int badgeHeightExtra, int badgeWidthExtra, BadgeListener listener) {
		this.showBadge = true;
		this.badgeHeightExtra = badgeHeightExtra;
		this.badgeWidthExtra = badgeWidthExtra;
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw the count in the bottom-right corner once it drops below zero
		if (showBadge && count < 0) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			// The badge x-position uses the width of "00" measured in init, and the badge is
			// lifted by that text's height. Adding scrollY keeps it at the visible bottom when the
			// text scrolls. Example: width 400, text width 20 and padding 16 give x = 364.
			canvas.drawText(count + "", viewWidth - textWidth - padding, getScrollY() + viewHeight - textHeight + padding / 2, badgePaint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ViewParent p = getParent();
			if (p != null) {
				// Keeps an enclosing scroll or pager view from intercepting the rest of this
				// gesture, so drags inside the field reach the text.
				p.requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.onTouchEvent(event);
	}

	public interface BadgeListener {
		void onBadgeShown();

		void onBadgeHidden();

		void onBadgeClick();
	}
}
