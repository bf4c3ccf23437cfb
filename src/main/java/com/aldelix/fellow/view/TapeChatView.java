/*
 * Compound view for an input dialog: a title, a text field and two text buttons, inflated from a
 * layout and added as one child. Setters change their texts, and one click listener is shared by
 * both buttons.
 */
package com.aldelix.fellow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;

/**
 * 
 * 自定义的TapeChatView，使用于输入对话框
 *   
 *   LeftBtn的Tag值为 -2
 *   RightBtn的Tag值为 -1
 * 
 */

public class TapeChatView extends LinearLayout {
	
	private EditText editText;
	private TextView title;
	private TextView leftBtn;
	private TextView rightBtn;
	
	public TapeChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TapeChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TapeChatView(Context context) {
		super(context);
		initView(context);
	}
	
	@SuppressLint("InflateParams")
	private void initView(Context context) {
		// The layout is inflated with a null parent, so its root's own layout params are dropped
		// and it is added below as a plain child.
		View view = LayoutInflater.from(context).inflate(R.layout.view_tapechat, null);
		editText = (EditText) view.findViewById(R.id.et_input);
		title = (TextView) view.findViewById(R.id.tv_title);
		leftBtn = (TextView) view.findViewById(R.id.btn_left);
		rightBtn = (TextView) view.findViewById(R.id.btn_right);
		this.addView(view);
	}
	
	public String getText() {
		return editText.getText().toString();
	}
	
	public void setTitle(String text) {
		title.setText(text);
	}
	
	public void setLeftBtnText(String text) {
		leftBtn.setText(text);
	}
	
	public void setRightBtnText(String text) {
		rightBtn.setText(text);
	}
	
	/**
	 * Both buttons get the same listener, and their tags, -2 for the left and -1 for the right,
	 * let it tell them apart. Nothing is set if either button was not found.
	 */
	public void setListener(OnClickListener listener) {
		if (leftBtn != null && rightBtn != null) {
			leftBtn.setTag(-2);
			leftBtn.setOnClickListener(listener);
			rightBtn.setTag(-1);
			rightBtn.setOnClickListener(listener);
		}
	}
	
	public EditText getEditText() {
		return this.editText;
	}

}
