/*
 * Runs the main screen: it builds a full-screen container in code, adds a HomeFragment to it on
 * first creation, and passes unread and news counts on to that fragment. onCreate registers a
 * FellowService listener, finishes the FellowMasterActivity that launched it, logs into the chat
 * server if not already logged in, and enables push; onDestroy removes the listener. Each onResume
 * starts a new location fix when the last successful upload is at least 30 minutes old, and the
 * listener records success only for the transaction id of the latest upload. Pressing back twice
 * within 2 seconds exits the app.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowApp;
import com.aldelix.fellow.chat.FellowHXSDKHelper;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.fragment.HomeFragment;
import com.aldelix.fellow.manager.FellowLocationManager;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.umeng.message.PushAgent;

public class HomeActivity extends FellowBaseActivity {
  /**
   * Set by startActivity only when the launcher is a FellowMasterActivity, then finished and
   * cleared by the next onCreate; being static, it holds that activity until then.
   */
  private static FellowMasterActivity mMaster = null;
  private HomeFragment mHomeFragment;
  
  private FellowLocationManager mLocationManager;
  /**
   * Transaction id of the most recent location upload; callbacks carrying any other id are
   * ignored.
   */
  private int mTid;
  /**
   * 30 * 60 = 1800 seconds, compared in onResume against the elapsed time in seconds.
   */
  private final int mLocateInterval = 30 * 60; // unit: second
  
  private final int CONTAINER_ID = R.id.activity_home_container_id;

  public static void startActivity(Activity context) {
    Intent intent = new Intent(context, HomeActivity.class);
    context.startActivity(intent);    
    context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    
    // The launcher is not finished here; onCreate finishes it once the home screen is being
    // created.
    if(context instanceof FellowMasterActivity) {
      mMaster = (FellowMasterActivity) context;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setCustomActionBar();
    getCustomActionBar().hide();
    
    // Paired with removeListener in onDestroy.
    FellowService.getInstance().addListener(mCallback);
    
    if(mMaster != null) {
      mMaster.finishMyself();
      mMaster = null;
    }

    // The first tab is selected whenever the fragment is first added.
    int currentTab = 0;
    
    LinearLayout linear = new LinearLayout(this);
    // The fixed id lets the fragment transaction and findViewById target this code-built view.
    linear.setId(CONTAINER_ID);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);
    linear.setLayoutParams(lp);
    this.setContentView(linear);
    
    // Only add the fragment on first creation, not when restoring saved state
    if(findViewById(CONTAINER_ID) != null && savedInstanceState == null) {
      // mHomeFragment is assigned only here or by setHomeFragment, so after a restore the count
      // setters depend on setHomeFragment having been called.
      FragmentManager mFragmentManager = getSupportFragmentManager();
      FragmentTransaction ft = mFragmentManager.beginTransaction();
      mHomeFragment = new HomeFragment();
      mHomeFragment.setCurrentTab(currentTab);
      ft.add(R.id.activity_home_container_id, mHomeFragment);
      ft.commit();
    }
    
    // 登陆环信IM服务器
    if (!FellowHXSDKHelper.getInstance().isLogined()) {
      doLoginHX();
    }
    EMChat.getInstance().setAppInited();
    PushAgent mPushAgent = PushAgent.getInstance(this);
    mPushAgent.enable();
    // A conflict flag on the launch intent is handled here; onNewIntent handles it when the
    // activity is already running.
    if (getIntent().getBooleanExtra("conflict", false)) {
      showLogoutDialog();
    }
  }

  /** The chat engine's conflict or removed account starts Home with conflict=true. */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent.getBooleanExtra("conflict", false)) {
      showLogoutDialog();
    }
  }
  
  /**
   * Both count setters dereference mHomeFragment, so it must be set first.
   */
  public void setNaviBarTotalUnreadCount(int totalCount) {
    mHomeFragment.setNaviBarTotalUnreadCount(totalCount);
  }
  public void setNaviBarNewsCount(int count) {
    mHomeFragment.setNaviBarNewCount(count);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    long lastLocateSucTime = FellowPrefHelper.getLastLocateSucTime();
    long now = System.currentTimeMillis();
    // Example: last success 40 minutes ago gives 2400 s, which is at least 1800, so a new locator
    // starts; 10 minutes ago gives 600 s and nothing happens.
    if((now - lastLocateSucTime) / 1000.f >= mLocateInterval) {
      // Any earlier locator is stopped before the field is replaced, so two are not left running.
      if(mLocationManager != null) {
        mLocationManager.stop();
      }
      mLocationManager = new FellowLocationManager(HomeActivity.this);
      mLocationManager.setOnGetLocationCoor(new FellowLocationManager.IOnGetLocationCoor() {
        @Override
        public void onGetCoor(Location location) {
          doUploadLocate(location);
          // After the first fix the locator is stopped and the field cleared, so onDestroy has
          // nothing left to stop.
          mLocationManager.stop();
          mLocationManager = null;
        }
      });
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    FellowService.getInstance().removeListener(mCallback);
    if(mLocationManager != null) {
      mLocationManager.stop();
    }
  }
  
  public void setHomeFragment(HomeFragment fragment){
    mHomeFragment = fragment;
  }
  
  /**
   * Both handlers check mTid, so results for other transactions reported to this shared listener
   * are ignored.
   */
  private FellowCallBack mCallback = new FellowCallBack() {
    @Override
    public void onLocate(int transactionId) {
      if (mTid == transactionId) {
        Log.e("Location", "Upload location success");
        // update success time
        FellowPrefHelper.putLastLocateSucTime(System.currentTimeMillis());
      }
    }
    
    @Override
    public void onLocateError(int transactionId, String err) {
      if (mTid == transactionId) {
        Log.e("Location", "Upload location error: " + err);
      }
    }
  };
  
  private void doUploadLocate(Location location) {
    // Overwriting mTid means a reply to an earlier, still pending upload is ignored.
    mTid = FellowService.getInstance().doLocate(location);
  }
  
  /**
   * Starts at 0, so the first back press is always more than 2000 ms later and only shows the tip.
   */
  private long mLastDownTime = 0;
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Example: presses at t and t+1500 ms exit; a second press at t+2500 ms shows the tip again
      // and restarts the window.
      if (System.currentTimeMillis() - mLastDownTime > 2000) {
        mLastDownTime = System.currentTimeMillis();
        showToast(R.string.exit_tip);
        return true;
      } else {
        // After onExit the event still falls through to super.onKeyDown.
        onExit();
      }
    }
    return super.onKeyDown(keyCode, event);
  }
  
  private void onExit() {
    finish();
    FellowApp.getAppInstance().onExitApp();
  }
  
  private void doLoginHX() {
    final AccountManager.Account mAcc = AccountManager.getInstance().getCurrentAccount();
    final String username = mAcc.mChatUsername;
    final String password = mAcc.mChatPassword;
    
    // With either credential empty the login is only logged and not retried here.
    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
      Log.e("HX Login", "Username or Password Empty");
    } else {
      EMChatManager.getInstance().login(username, password, new EMCallBack() {
        @Override
        public void onSuccess() {
          // Credentials are stored in the app object only after the server accepts them.
          FellowApp.getAppInstance().setUserName(username);
          FellowApp.getAppInstance().setPassword(password);
          // Load failures are caught and printed so the nickname update below still runs.
          try {
            // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
            // ** manually load all local groups and
            // conversations
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
          } catch (Exception e) {
            e.printStackTrace();
          }
          
          // A failed nickname update is only logged.
          boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(mAcc.mNickname);
        if (!updatenick) {
            Log.e("Update HX nick", "update current user nick fail");
        }
        }

        @Override
        public void onProgress(int progress, String status) {
        }

        @Override
        public void onError(int code, final String message) {
          // Login errors are only logged; another attempt happens only on a later onCreate.
          Log.e("Error", message);
        }
      });
    }
  }

}
