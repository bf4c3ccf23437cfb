/*
 * A RadioButton that centres its left drawable and its text together horizontally. It does this by
 * shifting the canvas before the default drawing runs.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class CustomRadioButton extends RadioButton {
	public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRadioButton(Context context) {
		super(context);
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        // 解决 RadioButton 左对齐问题
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // Body width is text plus drawable plus padding. For example, 60 + 30 + 10 = 100
                // in a 200-wide button gives a shift of (200 - 100) / 2 = 50.
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Only a left drawable triggers the shift; without one the default layout is
                // drawn.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
