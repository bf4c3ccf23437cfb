/*
 * Hosts one TopicDetailFragment inside a LinearLayout built in code, and exposes the topic id from
 * the intent through getTid. Back key presses go to the fragment while its share, more or
 * page-picker panel is visible. Activity results are forwarded to whichever fragment currently
 * occupies the container.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.TopicDetailFragment;

public class TopicDetailActivity extends FellowBaseActivity {
	
	/**
	 * Activity 的根容器View对应的ID
	 */
	private final int CONTAINER_ID = R.id.activity_topic_detail_container_id;

	/**
	 * FragmentManager
	 */
	private FragmentManager mFragmentManager;
	
	/**
	 * Fragment
	 */
	private TopicDetailFragment mFragment;
	
	/**
	 * 话题 ID
	 */
	private long mTid;
	
	/**
	 * 跳转到此 Activity
	 * @param context
	 * @param tid	话题ID
	 */
	public static void startActivity(Activity context, long tid) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("extra_tid", tid);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	/**
	 * 新建 Activity 处理
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* 设置标题栏和 Activity 动画 */
		super.setCustomActionBar();
		setActivityFinishAnim(R.anim.push_right_out);
		
		// The -1 default applies only when extras exist but lack the key. With no extras, mTid
		// stays 0.
		if (getIntent().getExtras() != null) 
			mTid = getIntent().getExtras().getLong("extra_tid", -1);
		
		/* 设置 Activity 的根容器View */
		LinearLayout linear = new LinearLayout(this);
		// The container needs this id so the transaction can add the fragment into it and
		// findFragmentById can find it later.
		linear.setId(CONTAINER_ID);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(lp);
		setContentView(linear);
		
		/* 创建 Fragment */
		if (findViewById(CONTAINER_ID) != null) {
			// After a restore, the fragment manager recreates the fragment itself, so it is added
			// only on a fresh start. mFragment stays null after a restore, which is why the
			// handlers below look the fragment up.
			if (savedInstanceState == null) {
				mFragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				mFragment = new TopicDetailFragment();
				ft.add(CONTAINER_ID, mFragment);
				ft.commit();
			}
		}

	}
	
	public long getTid() {
		return mTid;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 处理 Fragment 返回事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Paging replaces the fragment, so the one shown now is looked up.
			mFragment = (TopicDetailFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
			// While a panel is open, the fragment's return value decides whether the key counts as
			// handled. For example, it can close the panel instead of leaving the screen.
			if (mFragment.getShareLayoutVisibility() == View.VISIBLE 
					|| mFragment.getMoreLayoutVisibility() == View.VISIBLE
					|| mFragment.getPagePickerVisibility() == View.VISIBLE)
				return mFragment.onKeyDown();
		}
		// With no panel open, or for any other key, the default activity handling applies.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the fragment shown now.
		mFragment = (TopicDetailFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
		mFragment.onActivityResult(requestCode, resultCode, data);
	}
	
}
