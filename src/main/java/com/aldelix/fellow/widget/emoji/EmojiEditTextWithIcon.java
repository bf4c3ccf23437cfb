/*
 * Extends EmojiEditText so that init also installs an EmojiFocusListener, which then receives the
 * field's focus changes.
 */
package com.aldelix.fellow.widget.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

@SuppressLint("ClickableViewAccessibility")
public class EmojiEditTextWithIcon extends EmojiEditText {

	public EmojiEditTextWithIcon(Context context) {
		this(context, null);
	}

	public EmojiEditTextWithIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiEditTextWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		// Installing it inside init means it is already in place before any constructor of this
		// class returns.
		setOnFocusChangeListener(new EmojiFocusListener(this));
	}
}
