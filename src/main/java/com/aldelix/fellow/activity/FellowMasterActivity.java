/*
 * Activity base that can close itself without the exit animation.
 */
package com.aldelix.fellow.activity;

public class FellowMasterActivity extends FellowBaseActivity {
	/**
	 * 结束当前Activity
	 */
	public void finishMyself(){
		setActivityFinishAnim(0);
		this.finish();
	}
}
