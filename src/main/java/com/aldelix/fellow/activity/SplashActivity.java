/*
 * Runs at app launch. On the first run it adds a home-screen shortcut and logs an install, and it
 * unpacks the embedded resource archive. It then compares the stored embedded-resource version
 * with the remote online config and downloads a newer package when they differ. A listener covers
 * config values that arrive later. After 1500 ms the user is sent to the home screen if an account
 * token exists, or to the welcome page if not.
 */
package com.aldelix.fellow.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.task.CopyEmbeddedFilesTask;
import com.aldelix.fellow.task.DownloadNewEmbeddedFileTask;
import com.aldelix.fellow.utils.PlatformUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends FellowBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_splash);
		
		MobclickAgent.updateOnlineConfig(this);
		
		//检查是否要添加快捷方式到桌面
		if(FellowPrefHelper.getFirstUser()){
			addShortCut();
			FellowService.getInstance().doLog("INSTALL", null);
		}
		FellowPrefHelper.putFirstUser(false);
		
		
		//拷贝应用程序自带的文件
		new CopyEmbeddedFilesTask(this).execute(new String[]{"appembedded.tgz"});
		
		//检测app内嵌资源是否有新版本
		MobclickAgent.updateOnlineConfig(this);
		// This can be empty when the remote config has not been fetched yet. In that case no
		// download happens here.
		String version = MobclickAgent.getConfigParams(this, "appEmbeddedResVersion");
		
		// With no stored version, the packaged version is saved and nothing is downloaded. Later
		// launches compare the stored value against the remote one.
		if(FellowPrefHelper.getAppEmbeddedVersion() == null){
			//初次安装时默认将包的版本在preferenc中保存起来
			String packageVersion = PlatformUtils.getAppEmbeddedVersion();
			FellowPrefHelper.putAppEmbeddedVersion(packageVersion);
		} else{
			if(!TextUtils.isEmpty(version)){
				String currentVersion = FellowPrefHelper.getAppEmbeddedVersion();
				// The comparison ignores case. For example, stored "1.2" against remote "1.3"
				// starts a download from the remote URL and stores "1.3" at once, before the
				// download finishes.
				if(!currentVersion.equalsIgnoreCase(version)){
					//umeng config and preferenc cache are inconsistent
					String newUrl = MobclickAgent.getConfigParams(this, "appEmbeddedResDownloadUrl");
					new DownloadNewEmbeddedFileTask(this).execute(new String[]{newUrl});
					FellowPrefHelper.putAppEmbeddedVersion(version);
				}
			}
		}
		
		// Handles config that arrives after onCreate, using the same rule as above. If either key
		// is missing, getString throws JSONException, which is caught, and nothing is downloaded.
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
			@Override
			public void onDataReceived(JSONObject params) {
				if(params != null){
					try {
						String newVersion = params.getString("appEmbeddedResVersion");
						String newUrl = params.getString("appEmbeddedResDownloadUrl");
						String currentVersion = FellowPrefHelper.getAppEmbeddedVersion();
						if(!TextUtils.isEmpty(newVersion) && !newVersion.equalsIgnoreCase(currentVersion)){
							new DownloadNewEmbeddedFileTask(SplashActivity.this).execute(new String[]{newUrl});
							FellowPrefHelper.putAppEmbeddedVersion(newVersion);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		
		dealComeIn();
	}

	@Override
	protected void onDestroy() {
		// Clearing the listener stops config callbacks from starting tasks with this activity
		// after it is destroyed.
		MobclickAgent.setOnlineConfigureListener(null);
		super.onDestroy();
	}

	/**
	 * Both branches wait 1500 ms. Each target method then finishes the splash so it drops out of
	 * the back stack.
	 */
	private void dealComeIn(){
		String token = AccountManager.getInstance().getCurrentAccountToken();
	    if(!TextUtils.isEmpty(token)) {
	    	new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goToHome();
				}
			}, 1 * 1500L);
	    } else{
	    	new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goToWelcomePage();
				}
			}, 1 * 1500L);
	    }
	}
	
	private void goToHome(){
		HomeActivity.startActivity(this);
		finish();
	}
	
	private void goToWelcomePage(){
		WelcomeActivity.startActivity(this);
		finish();
	}
	
	private void addShortCut(){
		//ショートカット作成のインテント
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		//ショートカットの名前を設定します
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		//ショートカットの重複作成を許可しない
		shortcutintent.putExtra("duplicate", false);
		//ショートカットのアイコンの設定
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_app);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		 //ショートカットのクリックで実行する対応するプログラムを設定します
		ComponentName comp = new ComponentName(getPackageName(), getPackageName()+"." + getLocalClassName());
		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(comp);
		//必要に応じてタスクをリセットする
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		//履歴から起動されたものとして扱う
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		//ショートカット作成のブロードキャストを送信
		sendBroadcast(shortcutintent);	
	}
}
