/*
 * Builds every dialog in code: createContent stacks an optional title and message in a white
 * vertical layout, addButton appends a button carrying its DialogInterface constant as tag, and
 * each public method wraps that layout in an AlertDialog through setView. Because all buttons and
 * menu items share the one listener passed in, the tag is the only way that listener can tell what
 * was pressed. The dp helper turns the fixed sizes into pixels for the current screen density.
 */
package com.aldelix.fellow.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;

/**
 * The app's dialogs. Each method returns a dialog that is not yet shown; the caller shows it
 * and dismisses it from its listener. The listener gets the pressed view, whose tag is an
 * Integer: DialogInterface.BUTTON_POSITIVE (right button) or BUTTON_NEGATIVE (left button),
 * or the item's index in a menu.
 */
public class FellowDialogUtils {

	/**
	 * 两个按钮的对话框
	 * @param title 标题，可为null
	 * @param leftBtn 左边（否定）按钮的文字
	 * @param rightBtn 右边（肯定）按钮的文字，按钮id为dialog_btn_right
	 */
	public static AlertDialog createEgmBtnDialog(Context context, String title, String msg,
			String leftBtn, String rightBtn, View.OnClickListener listener) {
		LinearLayout content = createContent(context, title, msg);
		// The row is horizontal, so addButton gives each button zero width and weight 1, and the
		// two buttons split the row in half.
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// The left button is added first, so the negative button sits left of the positive one.
		addButton(context, buttons, leftBtn, DialogInterface.BUTTON_NEGATIVE, listener);
		Button right = addButton(context, buttons, rightBtn, DialogInterface.BUTTON_POSITIVE, listener);
		// Only the right button gets an id, so code holding the dialog can find it with
		// findViewById.
		right.setId(R.id.dialog_btn_right);
		content.addView(buttons);
		return new AlertDialog.Builder(context).setView(content).create();
	}

	/**
	 * 菜单对话框，每一项的tag是它的序号
	 * @param title 标题，可为null
	 */
	public static AlertDialog createMenuDialog(Context context, String title, String[] items,
			View.OnClickListener listener) {
		// With a null message, createContent adds only the title, and the items follow it
		// directly.
		LinearLayout content = createContent(context, title, null);
		for (int i = 0; i < items.length; i++) {
			TextView item = new TextView(context);
			item.setText(items[i]);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			item.setTextColor(Color.BLACK);
			// For example, 14dp at density 2.0 gives (int)(28 + 0.5) = 28 pixels on every side of
			// each item.
			int padding = dp(context, 14);
			item.setPadding(padding, padding, padding, padding);
			// The tag is the item's position in items, boxed as an Integer like the button tags,
			// so one listener can read both.
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(listener);
			content.addView(item);
		}
		return new AlertDialog.Builder(context).setView(content).create();
	}

	/**
	 * 只有一个确定按钮的提示对话框，按钮的tag是BUTTON_POSITIVE
	 */
	public static AlertDialog createMessageDialog(Context context, String title, String msg,
			View.OnClickListener listener) {
		LinearLayout content = createContent(context, title, msg);
		// The content layout is vertical, so the button goes below the message with the layout's
		// default width rather than a weight.
		addButton(context, content, context.getString(R.string.confirm),
				DialogInterface.BUTTON_POSITIVE, listener);
		return new AlertDialog.Builder(context).setView(content).create();
	}

	/**
	 * 强制对话框：不能用返回键取消，只能点击按钮
	 */
	public static AlertDialog createForceDialog(Activity activity, int msgRes, int btnRes,
			View.OnClickListener listener) {
		LinearLayout content = createContent(activity, null, activity.getString(msgRes));
		addButton(activity, content, activity.getString(btnRes), DialogInterface.BUTTON_POSITIVE,
				listener);
		AlertDialog dialog = new AlertDialog.Builder(activity).setView(content).create();
		// With cancelable false, neither the back key nor a touch outside closes the dialog; only
		// the listener can dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * With both title and msg null, the result is an empty white layout that only the caller's
	 * buttons or items fill.
	 */
	private static LinearLayout createContent(Context context, String title, String msg) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		int padding = dp(context, 16);
		if (title != null) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleView.setTextColor(Color.BLACK);
			// The title has no bottom padding because the message's top padding already gives the
			// gap between them.
			titleView.setPadding(padding, padding, padding, 0);
			content.addView(titleView);
		}
		if (msg != null) {
			TextView msgView = new TextView(context);
			msgView.setText(msg);
			msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			msgView.setTextColor(Color.DKGRAY);
			msgView.setPadding(padding, padding, padding, padding);
			content.addView(msgView);
		}
		return content;
	}

	private static Button addButton(Context context, LinearLayout parent, String text, int which,
			View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTag(Integer.valueOf(which));
		button.setOnClickListener(listener);
		// Only a horizontal parent gets the zero-width weighted layout, so buttons in a vertical
		// content layout keep the default parameters.
		if (parent.getOrientation() == LinearLayout.HORIZONTAL) {
			parent.addView(button, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		} else {
			parent.addView(button);
		}
		return button;
	}

	private static int dp(Context context, int dp) {
		// The +0.5f rounds to the nearest pixel before the cast truncates: 16dp at density 1.5
		// gives (int)(24.5) = 24.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
