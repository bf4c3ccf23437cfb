/*
 * Hosts the three password recovery steps in one activity: startActivity packs a step type, key
 * and username into extras, and onCreate builds a plain container and adds the matching fragment.
 * A local "finish" broadcast lets any step close this screen without the exit animation, and
 * touches that reach the activity hide the soft keyboard.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.BaseFragment;
import com.aldelix.fellow.fragment.EnterAccountFragment;
import com.aldelix.fellow.fragment.ResetPasswdFragment;
import com.aldelix.fellow.fragment.VerifyCodeFragment;

public class ForgetPasswdModuleActivity extends FellowBaseActivity {
	/**
	 * The container view is built in code and given this id so fragments can be added to it.
	 */
	private final int CONTAINER_ID = R.id.activity_forget_password_container_id;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; clearing the exit animation first
	 * makes the screen close without the slide-out.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setActivityFinishAnim(0);
			ForgetPasswdModuleActivity.this.finish();
		}
	};
	
	/**
	 * 显示 输入账号页面
	 */
	public static final int ENTER_ACCOUNT = 1;
	/**
	 * 显示 输入验证码页面
	 */
	public static final int VERIFY_CODE = 2;
	/**
	 * 显示 重置密码页面
	 */
	public static final int RESET_PASSWD = 3;
	
	/**
	 * 打开找回密码activity
	 * @param context
	 * @param type 可选 {@link #ENTER_ACCOUNT},
	 * {@link #VERIFY_CODE}, {@link #RESET_PASSWD}
	 * @param key 
	 * @param username
	 */
	public static void startActivity(Activity context, int type, String key, String username){
		// onCreate reads these three extras directly, so the screen expects to be started through
		// this method.
		Intent intent = null;
		intent = new Intent(context, ForgetPasswdModuleActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("key", key);
		intent.putExtra("username", username);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setCustomActionBar();
		// Slide-out used by a normal finish; the broadcast path replaces it with 0.
		this.setActivityFinishAnim(R.anim.push_right_out);
		
		//注册finish()广播
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("finish"));
		
		//获取打开此activity时传进来的参数
		int type = getIntent().getExtras().getInt("type");
		String key = getIntent().getExtras().getString("key");
		String username = getIntent().getExtras().getString("username");

		LinearLayout linear = new LinearLayout(this);
		linear.setId(CONTAINER_ID);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(lp);

		setContentView(linear);

		// Only on a fresh start: after recreation the fragment manager restores the fragment
		// itself, and adding another would stack a duplicate.
		if (findViewById(CONTAINER_ID) != null && savedInstanceState == null) {
			FragmentManager mFragmentManager = this.getSupportFragmentManager();
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			BaseFragment fragment = null;
			Bundle bundle = new Bundle();
			// ENTER_ACCOUNT gets no arguments, while the other two steps receive key and username;
			// an unknown type leaves fragment null and the container empty.
			switch (type) {
			case ENTER_ACCOUNT:
				fragment = new EnterAccountFragment();
				break;
			case VERIFY_CODE:
				fragment = new VerifyCodeFragment();
				bundle.putString("key", key);
				bundle.putString("username", username);
				fragment.setArguments(bundle);
				break;
			case RESET_PASSWD:
				fragment = new ResetPasswdFragment();
				bundle.putString("key", key);
				bundle.putString("username", username);
				fragment.setArguments(bundle);
				break;
			}
			if (fragment != null) {
				ft.add(CONTAINER_ID, fragment);
				ft.commit();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by a child view reach here, so tapping empty space dismisses
        // the keyboard.
        InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive() && getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
	}
}
