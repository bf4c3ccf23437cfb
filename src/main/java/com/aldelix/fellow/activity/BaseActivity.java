package com.aldelix.fellow.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Root of the app's activities. It is a support FragmentActivity, so that screens can use
 * getSupportFragmentManager() and host support fragments; FellowBaseActivity adds the app's helpers.
 */
public class BaseActivity extends FragmentActivity {
}
