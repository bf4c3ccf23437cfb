/*
 * Base activity that wires shared lifecycle hooks: it adds a service callback on create and
 * removes it on destroy, forces portrait on each resume, and reports resume and pause to the chat
 * manager and analytics. The service callback turns two server errors, an outdated client and an
 * invalid user token, into blocking dialogs. Each dialog is guarded by its own flag, so a repeated
 * callback does not open a second copy while one is showing. It also keeps a single loading
 * dialog, an optional exit animation that finish applies, and a switch that can block the back
 * key. Toast helpers and a foreground-only ticker notification for new chat messages complete it.
 */
package com.aldelix.fellow.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.easemob.util.EasyUtils;
import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowApp;
import com.aldelix.fellow.chat.applib.controller.HXSDKHelper;
import com.aldelix.fellow.chat.utils.CommonUtils;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.widget.CustomActionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * fellow项目中的activity基类 主要完成一些和业务无关的方法 例如：
 * 
 * 1.toast
 * 2.actionbar
 * 
 * 以及一些环信的注册
 *
 */
public class FellowBaseActivity extends BaseActivity implements View.OnClickListener {

	protected ActionBar mActionBar;

	/**
	 * Null until setCustomActionBar is called, so getCustomActionBar returns null before that.
	 */
	private CustomActionBar mCustomActionBar;

	protected NotificationManager mNotificationManager;

	/**
	 * Only one loading dialog is tracked at a time; showWaitting dismisses the previous one before
	 * replacing it.
	 */
	private ProgressDialog mWaittingProgress;

	/**
	 * Exit animation resource applied by finish; 0 means the system transition is kept.
	 */
	private int mExitAnimId = 0;

	/**
	 * When false, onKeyDown stops the back key from closing the activity.
	 */
	private boolean isAllowKeyBack = true;

	// 通知id
	private static final int notifyId = 11;
	
	/**
	 * It is added to the service in onCreate and removed in onDestroy, so callbacks only reach
	 * activities that have not been destroyed.
	 */
	FellowCallBack mBaseFellowCallback = new FellowCallBack() {
		
		@Override
		public void onVersionTooOld(int type, String version) {
			//版本过旧，提示强制更新
			if (isVersionTooOldDialogShowing == false) {
				showVerTooOldDialog();
			}
		}
		
		@Override
		public void onUserTokenInvalidError(int type, String errorCode) {
			if (isLogoutDialogShowing == false) {
				//显示其他地方登录提示框，等待用户确认登出
				showLogoutDialog();
			}

		}
	};

	/**
	 * Set when the logout dialog is built and cleared only when its confirm button dismisses it,
	 * so repeated token errors do not stack dialogs.
	 */
	private boolean isLogoutDialogShowing;
	private AlertDialog mDialog = null;
	private AlertDialog mVerTooOldDialog = null;
	private boolean isVersionTooOldDialogShowing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActionBar can return null under a theme without an action bar, hence the check.
		mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
		
		//通知管理器
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		//注册监听
		FellowService.getInstance().addListener(mBaseFellowCallback);

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on every resume; subclasses override setOrientation to allow another
		// orientation.
		setOrientation();
		//保证activity运行时背景是打开的
		EMChatManager.getInstance().activityResumed();
		HXSDKHelper.getInstance().getNotifier().reset();

		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mBaseFellowCallback);

	}

	protected void setOrientation(){
		// 设置竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		// setCustomActionBar makes this activity the left button's listener, so tapping the left
		// title button closes the screen.
		if (v.getId() == R.id.title_left) {//左边点击
			finish();
		}
	}

	/**
	 * 配置actionbar。Fellow的actionbar已经使用通用布局，如果使用该方法需要把对应的布局引进来
	 */
	protected void setCustomActionBar(){
		// Builds the bar from the common title layout and routes its left button to onClick above.
		mCustomActionBar = new CustomActionBar(this, this.getActionBar(), R.layout.common_title_bar);
		mCustomActionBar.setLeftClickListener(this);
	}
	
	public CustomActionBar getCustomActionBar(){
		return mCustomActionBar;
	}
	
	/**
	 * 显示loading dialog
	 * @param msg 提示消息：如“正在加载”，“网络连接超时”
	 */
	public void showWaitting(final String msg){
		showWaitting(null, msg);
	}

	/**
	 * 显示loading dialog
	 * @param title 标题：如“操作提示”
	 * @param msg 提示消息：如“正在加载”，“网络连接超时”
	 */
	public void showWaitting(final String title, final String msg){
		// Replacing the reference without dismissing would leave the old dialog on screen with
		// nothing able to close it.
		if (mWaittingProgress != null) {
			stopWaitting();
		}
		// Indeterminate and cancelable by the back key; the overload below can then narrow
		// cancelability.
		mWaittingProgress = ProgressDialog.show(this, title, msg, true, true);
	}

	/**
	 * 显示loading dialog
	 * @param title 标题：如“操作提示”
	 * @param msg 提示消息：如“正在加载”，“网络连接超时”
	 * @param cancel 是否允许取消窗口显示
	 */
	public void showWaitting(final String title, final String msg, boolean cancel){
		if (mWaittingProgress != null) {
			stopWaitting();
		}
		mWaittingProgress = ProgressDialog.show(this, title, msg, true, true);
		// Overrides the cancelable flag passed to show, so cancel=false makes the dialog ignore
		// back presses.
		mWaittingProgress.setCancelable(cancel);
	}

	/**
	 * 取消loading dialog
	 */
	public void stopWaitting(){
		if (mWaittingProgress != null) {
			mWaittingProgress.dismiss();
			// Clearing the reference makes a repeated stopWaitting call do nothing.
			mWaittingProgress = null;
		}
	}

	/**
	 * 设置activity退出时的动画
	 * 子类在onCeate()方法中注册动画
	 * @param resId
	 */
	protected void setActivityFinishAnim(int resId){
		mExitAnimId = resId;
	}

	/**
	 * 决定子类是否允许同反键
	 * @param isAllowKeyBack true,允许反键；false，不允许反键
	 */
	protected void setIsAllowKeyBack(boolean isAllowKeyBack){
		this.isAllowKeyBack = isAllowKeyBack;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false without calling the superclass skips the default back handling, so
			// the activity stays open.
			if (!isAllowKeyBack) {
				return false;
			}
			super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// A transition override has to follow finish immediately to take effect; with the default
		// 0 the system animation is used.
		if(mExitAnimId != 0){
			overridePendingTransition(0, mExitAnimId);
		}
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param resid
	 *            字符串的资源id
	 */
	public void showToast(int resid) {
		showToast(resid, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示Toast信息
	 *
	 * @param resid
	 *            字符串的资源id
	 * @param duration Toast显示时间
	 */
	public void showToast(int resid, int duration) {
		Toast.makeText(this, resid, duration).show();
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param msg
	 *            信息 <String>
	 */
	public void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示Toast信息
	 *
	 * @param msg
	 *            信息 <String>
	 * @param duration Toast显示时间
	 */
	public void showToast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}
	
	/**
	 * 显示Toast信息
	 * 
	 * @param msg
	 *            信息 <CharSequence>
	 */
	public void showToast(CharSequence msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示Toast信息
	 *
	 * @param msg
	 *            信息 <CharSequence>
	 * @param duration Toast显示时间
	 */
	public void showToast(CharSequence msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

	protected void notifyNewMessage(EMMessage message) {
		//如果程序在前台，则发送新消息通知（只显示ticker，随即取消）
		if (EasyUtils.isAppRunningForeground(this)) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(this.getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true);

			String ticker = CommonUtils.getMessageDigest(message, this);
			if(message.getType() == EMMessage.Type.TXT){
				// Bracketed tokens of 2 or 3 characters are replaced by a fixed placeholder, e.g.
				// "hi [ab]" becomes "hi [表情]", while longer bracketed text is kept.
				ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
			}
			mBuilder.setTicker(message.getFrom() + ": " + ticker);
			
			Notification notification = mBuilder.build();
	        mNotificationManager.notify(notifyId, notification);
	        // Posting and at once cancelling the same id shows only the ticker and leaves no entry
	        // in the notification shade.
	        mNotificationManager.cancel(notifyId);
		}
	}
	
	protected synchronized void showLogoutDialog() {
		// Raised before the dialog is built; the service callback checks it to avoid opening a
		// second dialog.
		isLogoutDialogShowing = true;
		mDialog = FellowDialogUtils.createForceDialog(this, R.string.logined_anywhere_else, R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs out, returns to the welcome screen and finishes this activity, then
				// dismisses the dialog and resets its flag.
				doLogout();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					isLogoutDialogShowing = false;
					mDialog = null;
				}
			}
		});
		// Outside touches do not dismiss it, so the user has to press confirm.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	
	private void doLogout() {
		FellowApp.getAppInstance().doLogout();
		WelcomeActivity.startActivity(this);
		this.finish();
	}

    private synchronized void showVerTooOldDialog() {
		isVersionTooOldDialogShowing = true;
		mVerTooOldDialog = FellowDialogUtils.createForceDialog(this, R.string.version_too_old, R.string.update_right_now, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the update check; the dialog then closes and its flag resets, so a later
				// outdated-version callback can show it again.
				doCheckUpdate();
				if (mVerTooOldDialog != null && mVerTooOldDialog.isShowing()) {
					mVerTooOldDialog.dismiss();
					isVersionTooOldDialogShowing = false;
					mVerTooOldDialog = null;
				}
			}
		});
		mVerTooOldDialog.setCanceledOnTouchOutside(false);
		mVerTooOldDialog.show();

	}

	private void doCheckUpdate() {
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(true);//仅wifi条件下更新
		UmengUpdateAgent.setUpdateAutoPopup(true);//自动弹出更新提示
		UmengUpdateAgent.setDownloadListener(null);//下载监听
		UmengUpdateAgent.setDeltaUpdate(false);//增量更新
		UmengUpdateAgent.setDialogListener(null);
		// Only statuses No and Timeout give feedback; every other status is ignored here.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int status, UpdateResponse version) {
				switch (status) {
					case UpdateStatus.No://当前版本已经是最新的，没有更新
						showToast(R.string.newest_version);
						break;
					case UpdateStatus.Timeout://连接超时
						showToast(R.string.connection_timeout);
						break;
					default:
						break;
				}
			}
		});

	}

}
